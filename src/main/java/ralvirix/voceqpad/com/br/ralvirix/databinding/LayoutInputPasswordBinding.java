/*
 * Declares the typed holder for the layout_input_password layout. The dialog binding includes this
 * layout in slot 3 and toggles its root with bindIsGone, opposite to the SMS code include. It
 * exposes a title, two containers, two edit texts and their labels, and holds the
 * ValidationPasswordViewModel that the dialog passes down in its executeBindings.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel;

public abstract class LayoutInputPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clConfirm;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final AppCompatEditText etConfirm;

  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final AppCompatTextView tvLabelEt;

  @NonNull
  public final AppCompatTextView tvLabelEtConfirm;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Set by the dialog's executeBindings through setViewModel, in the same pass that toggles this
   * include's root.
   */
  @Bindable
  protected ValidationPasswordViewModel mViewModel;

  /**
   * Each view reference is final and assigned exactly once here, so none of them change after
   * construction.
   */
  protected LayoutInputPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clConfirm, ConstraintLayout clPassword, AppCompatEditText etConfirm,
      AppCompatEditText etPassword, AppCompatTextView tvLabelEt,
      AppCompatTextView tvLabelEtConfirm, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clConfirm = clConfirm;
    this.clPassword = clPassword;
    this.etConfirm = etConfirm;
    this.etPassword = etPassword;
    this.tvLabelEt = tvLabelEt;
    this.tvLabelEtConfirm = tvLabelEtConfirm;
    this.tvTitle = tvTitle;
  }

  /**
   * The dialog calls this with its own view model, possibly null, on each pass that re-reads
   * isSmsInputScreen.
   */
  public abstract void setViewModel(@Nullable ValidationPasswordViewModel viewModel);

  @Nullable
  public ValidationPasswordViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Factories without a component argument pass DataBindingUtil's default component; every
   * overload resolves to layout_input_password.
   */
  @NonNull
  public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutInputPasswordBinding>inflateInternal(inflater, R.layout.layout_input_password, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutInputPasswordBinding>inflateInternal(inflater, R.layout.layout_input_password, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new hierarchy.
   */
  @NonNull
  public static LayoutInputPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutInputPasswordBinding)bind(component, view, R.layout.layout_input_password);
  }
}
