/*
 * InnerBrLookup in the mapper maps these same numbers, 0 and 2, back to their names.
 */
package ralvirix.voceqpad.com.br.ralvirix;

/**
 * Ids of the variables the layouts bind; the *BindingImpl classes set viewModel by this id.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 2;
}
