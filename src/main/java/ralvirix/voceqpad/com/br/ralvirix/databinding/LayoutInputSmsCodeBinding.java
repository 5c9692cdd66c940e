/*
 * Abstract data binding for layout_input_sms_code. It holds the three views the layout exposes and
 * the bound ValidationPasswordViewModel, and it offers static factories that inflate or bind that
 * layout. Every factory ends in ViewDataBinding.inflateInternal or the base bind with
 * R.layout.layout_input_sms_code. The non-deprecated factories only add
 * DataBindingUtil.getDefaultComponent() as the component. A concrete subclass decides what
 * setViewModel does, and getViewModel returns whatever that subclass last stored.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel;

/**
 * Base for the SMS code step: the six boxes (an included binding), the countdown and the resend
 * label.
 */
public abstract class LayoutInputSmsCodeBinding extends ViewDataBinding {
  /**
   * Binding of the included six-box layout rather than a plain view, so it has its own view model
   * and its own pending bindings.
   */
  @NonNull
  public final LayoutEditTextInputSmsCodeBinding iEditTextGroup;

  @NonNull
  public final AppCompatTextView tvResendCode;

  @NonNull
  public final AppCompatTextView tvSeconds;

  /**
   * Null until a subclass's setViewModel stores one; getViewModel only reads it.
   */
  @Bindable
  protected ValidationPasswordViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed fields to track; the implementation
   * passes 1, for the included binding.
   */
  protected LayoutInputSmsCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutEditTextInputSmsCodeBinding iEditTextGroup, AppCompatTextView tvResendCode,
      AppCompatTextView tvSeconds) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iEditTextGroup = iEditTextGroup;
    this.tvResendCode = tvResendCode;
    this.tvSeconds = tvSeconds;
  }

  public abstract void setViewModel(@Nullable ValidationPasswordViewModel viewModel);

  @Nullable
  public ValidationPasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutInputSmsCodeBinding>inflateInternal(inflater, R.layout.layout_input_sms_code, root, attachToRoot, component);
  }

  /**
   * No parent is given, so root is null and attachToRoot is false, and the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static LayoutInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutInputSmsCodeBinding>inflateInternal(inflater, R.layout.layout_input_sms_code, null, false, component);
  }

  @NonNull
  public static LayoutInputSmsCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInputSmsCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from layout_input_sms_code.
    return (LayoutInputSmsCodeBinding)bind(component, view, R.layout.layout_input_sms_code);
  }
}
