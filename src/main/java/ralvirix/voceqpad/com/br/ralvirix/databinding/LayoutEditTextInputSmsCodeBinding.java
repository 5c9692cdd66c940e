/*
 * Declares the typed holder for the layout_edit_text_input_sms_code layout. It has six edit texts,
 * etNumber1 to etNumber6, and a ValidationPasswordViewModel slot. Subclasses supply setViewModel.
 * The static inflate and bind overloads all resolve to this layout and, when no component argument
 * is given, use DataBindingUtil's default component.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel;

public abstract class LayoutEditTextInputSmsCodeBinding extends ViewDataBinding {
  /**
   * The six fields are numbered to match the watcher index: in the implementation, etNumberN
   * receives onEditTextWatcher(N).
   */
  @NonNull
  public final AppCompatEditText etNumber1;

  @NonNull
  public final AppCompatEditText etNumber2;

  @NonNull
  public final AppCompatEditText etNumber3;

  @NonNull
  public final AppCompatEditText etNumber4;

  @NonNull
  public final AppCompatEditText etNumber5;

  @NonNull
  public final AppCompatEditText etNumber6;

  @Bindable
  protected ValidationPasswordViewModel mViewModel;

  /**
   * All six views arrive already cast from the subclass constructor, taken from mapped slots 1 to
   * 6, and stay fixed once assigned.
   */
  protected LayoutEditTextInputSmsCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText etNumber1, AppCompatEditText etNumber2,
      AppCompatEditText etNumber3, AppCompatEditText etNumber4, AppCompatEditText etNumber5,
      AppCompatEditText etNumber6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etNumber1 = etNumber1;
    this.etNumber2 = etNumber2;
    this.etNumber3 = etNumber3;
    this.etNumber4 = etNumber4;
    this.etNumber5 = etNumber5;
    this.etNumber6 = etNumber6;
  }

  public abstract void setViewModel(@Nullable ValidationPasswordViewModel viewModel);

  @Nullable
  public ValidationPasswordViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static LayoutEditTextInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEditTextInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutEditTextInputSmsCodeBinding>inflateInternal(inflater, R.layout.layout_edit_text_input_sms_code, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEditTextInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller attaches the returned root.
   */
  @NonNull
  @Deprecated
  public static LayoutEditTextInputSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutEditTextInputSmsCodeBinding>inflateInternal(inflater, R.layout.layout_edit_text_input_sms_code, null, false, component);
  }

  /**
   * Wraps a hierarchy that is already inflated from this layout instead of inflating a new one.
   */
  @NonNull
  public static LayoutEditTextInputSmsCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEditTextInputSmsCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutEditTextInputSmsCodeBinding)bind(component, view, R.layout.layout_edit_text_input_sms_code);
  }
}
