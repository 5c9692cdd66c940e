/*
 * Gives typed access to the views of the dialog_payment_pix layout and to the
 * PaymentPixDialogViewModel bound to it. An instance comes either from inflate, which builds the
 * layout and its binding together, or from bind, which wraps a view already inflated from that
 * layout. Both routes end in ViewDataBinding, which creates the concrete subclass for that layout.
 * The view fields are set once in the constructor and cannot be reassigned; mViewModel is only
 * read here and is left for the subclass to fill.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixDialogViewModel;

/**
 * Base binding for the "how to pay with Pix" dialog. The concrete subclass supplies setViewModel.
 */
public abstract class DialogPaymentPixBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final AppCompatTextView tvFirstStepDescription;

  @NonNull
  public final AppCompatTextView tvFirstStepTitle;

  @NonNull
  public final AppCompatTextView tvHowToPaymentPix;

  @NonNull
  public final AppCompatTextView tvSecondStepDescription;

  @NonNull
  public final AppCompatTextView tvSecondStepTitle;

  @NonNull
  public final AppCompatTextView tvThirdStepDescription;

  @NonNull
  public final AppCompatTextView tvThirdStepTitle;

  @NonNull
  public final View vSeparator;

  @Bindable
  protected PaymentPixDialogViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the view arguments
   * come from the subclass's mapping of the inflated layout.
   */
  protected DialogPaymentPixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnOk, AppCompatTextView tvFirstStepDescription,
      AppCompatTextView tvFirstStepTitle, AppCompatTextView tvHowToPaymentPix,
      AppCompatTextView tvSecondStepDescription, AppCompatTextView tvSecondStepTitle,
      AppCompatTextView tvThirdStepDescription, AppCompatTextView tvThirdStepTitle,
      View vSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.tvFirstStepDescription = tvFirstStepDescription;
    this.tvFirstStepTitle = tvFirstStepTitle;
    this.tvHowToPaymentPix = tvHowToPaymentPix;
    this.tvSecondStepDescription = tvSecondStepDescription;
    this.tvSecondStepTitle = tvSecondStepTitle;
    this.tvThirdStepDescription = tvThirdStepDescription;
    this.tvThirdStepTitle = tvThirdStepTitle;
    this.vSeparator = vSeparator;
  }

  public abstract void setViewModel(@Nullable PaymentPixDialogViewModel viewModel);

  @Nullable
  public PaymentPixDialogViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogPaymentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent set on DataBindingUtil, which is null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPaymentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root and attaches only when attachToRoot is true; when not attached, root
    // still supplies the layout params.
    return ViewDataBinding.<DialogPaymentPixBinding>inflateInternal(inflater, R.layout.dialog_payment_pix, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPaymentPixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPaymentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is built detached and gets no layout params from a parent.
    return ViewDataBinding.<DialogPaymentPixBinding>inflateInternal(inflater, R.layout.dialog_payment_pix, null, false, component);
  }

  @NonNull
  public static DialogPaymentPixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPaymentPixBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from dialog_payment_pix; the cast assumes the binding made
    // for that layout is of this type.
    return (DialogPaymentPixBinding)bind(component, view, R.layout.dialog_payment_pix);
  }
}
