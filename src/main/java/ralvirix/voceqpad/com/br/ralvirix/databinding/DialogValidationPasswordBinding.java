/*
 * Declares the typed binding for the dialog_validation_password layout. It holds the layout's
 * scroll container, two nested bindings for the password and SMS-code inputs, two plain views, and
 * the ValidationPasswordViewModel variable. A concrete subclass supplies setViewModel and the
 * actual binding logic. Callers get an instance through inflate or bind, which pass this layout's
 * id to the ViewDataBinding helpers.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel;

public abstract class DialogValidationPasswordBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView designBottomSheet;
  /**
   * The included layouts come as their own binding objects, so their inner views are reached
   * through these fields.
   */
  @NonNull
  public final LayoutInputPasswordBinding iLayoutPassword;
  @NonNull
  public final LayoutInputSmsCodeBinding iSmsCode;
  @NonNull
  public final View vDots1;
  @NonNull
  public final View vDots2;
  @Bindable
  protected ValidationPasswordViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   */
  protected DialogValidationPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView designBottomSheet, LayoutInputPasswordBinding iLayoutPassword,
      LayoutInputSmsCodeBinding iSmsCode, View vDots1, View vDots2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.designBottomSheet = designBottomSheet;
    this.iLayoutPassword = iLayoutPassword;
    this.iSmsCode = iSmsCode;
    this.vDots1 = vDots1;
    this.vDots2 = vDots2;
  }

  /**
   * Each implementation stores the model in mViewModel and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ValidationPasswordViewModel viewModel);

  @Nullable
  public ValidationPasswordViewModel getViewModel() {
    // Returns null when no model has been set.
    return mViewModel;
  }

  @NonNull
  public static DialogValidationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so no custom binding component is involved.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogValidationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogValidationPasswordBinding>inflateInternal(inflater, R.layout.dialog_validation_password, root, attachToRoot, component);
  }

  @NonNull
  public static DialogValidationPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view without a parent and without attaching it; the caller must add the root to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogValidationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogValidationPasswordBinding>inflateInternal(inflater, R.layout.dialog_validation_password, null, false, component);
  }

  public static DialogValidationPasswordBinding bind(@NonNull View view) {
    // The view must be the root of an inflated dialog_validation_password layout; the result is
    // cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogValidationPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogValidationPasswordBinding)bind(component, view, R.layout.dialog_validation_password);
  }
}
