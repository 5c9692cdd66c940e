package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixViewModel;

/**
 * Base binding for the Pix payment screen. The concrete subclass supplies setViewModel.
 */
public abstract class ActivityPaymentPixBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatButton btnCopyOrBack;

  @NonNull
  public final AppCompatEditText etPixCode;

  @NonNull
  public final View iCopiedCode;

  @NonNull
  public final View iExpiredPayment;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView ivHowTo;

  @NonNull
  public final AppCompatImageView ivPixLogo;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvCopyAndPasteCodeDescription;

  @NonNull
  public final AppCompatTextView tvCopyAndPasteTitle;

  @NonNull
  public final AppCompatTextView tvDeliveryRateLabel;

  @NonNull
  public final AppCompatTextView tvDeliveryRateValue;

  @NonNull
  public final AppCompatTextView tvDiscountLabel;

  @NonNull
  public final AppCompatTextView tvDiscountValue;

  @NonNull
  public final AppCompatTextView tvHowTo;

  @NonNull
  public final AppCompatTextView tvOrderReview;

  @NonNull
  public final AppCompatTextView tvRealizePayment;

  @NonNull
  public final AppCompatTextView tvSubtotalOrderLabel;

  @NonNull
  public final AppCompatTextView tvSubtotalOrderValue;

  @NonNull
  public final AppCompatTextView tvTitleToolbar;

  @NonNull
  public final AppCompatTextView tvTotalLabel;

  @NonNull
  public final AppCompatTextView tvTotalValue;

  @Bindable
  protected PaymentPixViewModel mViewModel;

  protected ActivityPaymentPixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView, AppCompatButton btnCopyOrBack,
      AppCompatEditText etPixCode, View iCopiedCode, View iExpiredPayment,
      AppCompatImageView ivBack, AppCompatTextView ivHowTo, AppCompatImageView ivPixLogo,
      RecyclerView rvItems, Toolbar toolbar, AppCompatTextView tvCopyAndPasteCodeDescription,
      AppCompatTextView tvCopyAndPasteTitle, AppCompatTextView tvDeliveryRateLabel,
      AppCompatTextView tvDeliveryRateValue, AppCompatTextView tvDiscountLabel,
      AppCompatTextView tvDiscountValue, AppCompatTextView tvHowTo,
      AppCompatTextView tvOrderReview, AppCompatTextView tvRealizePayment,
      AppCompatTextView tvSubtotalOrderLabel, AppCompatTextView tvSubtotalOrderValue,
      AppCompatTextView tvTitleToolbar, AppCompatTextView tvTotalLabel,
      AppCompatTextView tvTotalValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.btnCopyOrBack = btnCopyOrBack;
    this.etPixCode = etPixCode;
    this.iCopiedCode = iCopiedCode;
    this.iExpiredPayment = iExpiredPayment;
    this.ivBack = ivBack;
    this.ivHowTo = ivHowTo;
    this.ivPixLogo = ivPixLogo;
    this.rvItems = rvItems;
    this.toolbar = toolbar;
    this.tvCopyAndPasteCodeDescription = tvCopyAndPasteCodeDescription;
    this.tvCopyAndPasteTitle = tvCopyAndPasteTitle;
    this.tvDeliveryRateLabel = tvDeliveryRateLabel;
    this.tvDeliveryRateValue = tvDeliveryRateValue;
    this.tvDiscountLabel = tvDiscountLabel;
    this.tvDiscountValue = tvDiscountValue;
    this.tvHowTo = tvHowTo;
    this.tvOrderReview = tvOrderReview;
    this.tvRealizePayment = tvRealizePayment;
    this.tvSubtotalOrderLabel = tvSubtotalOrderLabel;
    this.tvSubtotalOrderValue = tvSubtotalOrderValue;
    this.tvTitleToolbar = tvTitleToolbar;
    this.tvTotalLabel = tvTotalLabel;
    this.tvTotalValue = tvTotalValue;
  }

  public abstract void setViewModel(@Nullable PaymentPixViewModel viewModel);

  @Nullable
  public PaymentPixViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityPaymentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentPixBinding>inflateInternal(inflater, R.layout.activity_payment_pix, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPaymentPixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentPixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentPixBinding>inflateInternal(inflater, R.layout.activity_payment_pix, null, false, component);
  }

  @NonNull
  public static ActivityPaymentPixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentPixBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPaymentPixBinding)bind(component, view, R.layout.activity_payment_pix);
  }
}
