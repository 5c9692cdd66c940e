package ralvirix.voceqpad.com.br.ralvirix;

/**
 * Ids of the variables the layouts bind. The *BindingImpl classes test viewModel as 2.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 2;
}
