/*
 * Declares the typed holder for the layout_edit_text_input_password layout. It keeps the password
 * edit text and its label, stores a ValidationPasswordViewModel, and offers static inflate and
 * bind entry points that all resolve to that single layout. Subclasses implement setViewModel, and
 * getViewModel returns whatever they put in mViewModel.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel;

public abstract class LayoutEditTextInputPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final AppCompatTextView tvLabelEt;

  @Bindable
  protected ValidationPasswordViewModel mViewModel;

  /**
   * The local field count tells the base class how many observable fields a subclass may register.
   */
  protected LayoutEditTextInputPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText etPassword, AppCompatTextView tvLabelEt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPassword = etPassword;
    this.tvLabelEt = tvLabelEt;
  }

  public abstract void setViewModel(@Nullable ValidationPasswordViewModel viewModel);

  @Nullable
  public ValidationPasswordViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Overloads without a component argument pass DataBindingUtil's default component. With
   * attachToRoot false, root is used only for layout parameters.
   */
  @NonNull
  public static LayoutEditTextInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEditTextInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutEditTextInputPasswordBinding>inflateInternal(inflater, R.layout.layout_edit_text_input_password, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEditTextInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller has to attach the returned root
   * itself.
   */
  @NonNull
  @Deprecated
  public static LayoutEditTextInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutEditTextInputPasswordBinding>inflateInternal(inflater, R.layout.layout_edit_text_input_password, null, false, component);
  }

  /**
   * Wraps a view hierarchy that is already inflated instead of creating a new one.
   */
  @NonNull
  public static LayoutEditTextInputPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEditTextInputPasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutEditTextInputPasswordBinding)bind(component, view, R.layout.layout_edit_text_input_password);
  }
}
