/*
 * The package-private constructor registers exactly one mapper, the app's own, before any lookup
 * can run.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ralvirix.voceqpad.com.br.ralvirix.DataBinderMapperImpl());
  }
}
