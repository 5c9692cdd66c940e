/*
 * Keeps the Pix payment screen's views in step with a PaymentPixViewModel. It observes four
 * LiveData values from the view model and sets one bit in mDirtyFlags for each value that changes.
 * setViewModel, invalidateAll and the LiveData callbacks only set bits and request a rebind.
 * executeBindings then takes and clears the bits under the object lock and pushes just the
 * affected values into text, visibility and list adapters. Clicks on four views come in through
 * one callback method, keyed by a small source id, and are forwarded to whichever view model is
 * current at click time.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ralvirix.voceqpad.com.br.ralvirix.BR;
import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.adapter.PaymentPixBindingKt;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentOrder;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixItemUiModel;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixUiModel;
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixViewModel;

/**
 * Also acts as the click listener target: each OnClickListener field wraps this object with a
 * source id, and every click ends in _internalCallbackOnClick.
 */
public class ActivityPaymentPixBindingImpl extends ActivityPaymentPixBinding implements ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener.Listener {

    /**
     * No included layout gets its own binding object here, so the two notice views arrive as plain
     * View references.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives slots 17 to 24 of the 25-slot bindings array to views that have an id but no
        // binding expression, so mapBindings stores them there; slots 0 to 16 are found from the
        // tags on bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.i_expired_payment, 17);
        sViewsWithIds.put(R.id.i_copied_code, 18);
        sViewsWithIds.put(br.com.voceqpad.paoecia.R.id.toolbar, 19);
        sViewsWithIds.put(R.id.tv_title_toolbar, 20);
        sViewsWithIds.put(R.id.iv_pix_logo, 21);
        sViewsWithIds.put(R.id.tv_order_review, 22);
        sViewsWithIds.put(R.id.tv_total_label, 23);
        sViewsWithIds.put(br.com.voceqpad.paoecia.R.id.animation_view, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The source id passed at construction selects the branch in _internalCallbackOnClick, not the
     * field name: mCallback2 carries 1 (ivBack), mCallback3 carries 2 (tvHowTo), mCallback4
     * carries 3 (ivHowTo) and mCallback5 carries 4 (btnCopyOrBack).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ActivityPaymentPixBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an array of 25 entries, one per
        // slot index used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityPaymentPixBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, matching registration slots 0 to 3 in
        // executeBindings and onFieldChange. The array indexes must follow the parameter order of
        // the parent constructor, or a view lands in the wrong field or the cast fails.
        super(bindingComponent, root, 4
            , (com.airbnb.lottie.LottieAnimationView) bindings[24]
            , (androidx.appcompat.widget.AppCompatButton) bindings[16]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            );
        // The tags that mapBindings used to locate each bound view are cleared once the view is
        // held in a field.
        this.btnCopyOrBack.setTag(null);
        this.etPixCode.setTag(null);
        this.ivBack.setTag(null);
        this.ivHowTo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvItems.setTag(null);
        this.tvCopyAndPasteCodeDescription.setTag(null);
        this.tvCopyAndPasteTitle.setTag(null);
        this.tvDeliveryRateLabel.setTag(null);
        this.tvDeliveryRateValue.setTag(null);
        this.tvDiscountLabel.setTag(null);
        this.tvDiscountValue.setTag(null);
        this.tvHowTo.setTag(null);
        this.tvRealizePayment.setTag(null);
        this.tvSubtotalOrderLabel.setTag(null);
        this.tvSubtotalOrderValue.setTag(null);
        this.tvTotalValue.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        mCallback5 = new OnClickListener(this, 4);
        mCallback4 = new OnClickListener(this, 3);
        mCallback3 = new OnClickListener(this, 2);
        invalidateAll();
    }

    /**
     * Sets only bit 0x20, but every mask tested in executeBindings includes 0x20 (0x31, 0x32,
     * 0x34, 0x38). That one bit therefore refreshes every view and also re-attaches the click
     * listeners. Plain assignment drops any bits already pending, and nothing is lost because 0x20
     * covers them all.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock that writers use, so a bit set by another thread is seen
     * here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry for callers that only know BR ids. A value of the wrong type for BR.viewModel
     * fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is left alone and reported as not set.
        if (BR.viewModel == variableId) {
            setViewModel((ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 is part of masks 0x31, 0x32, 0x34 and 0x38, so all four LiveData are read again and
     * re-registered against the new model. It is not part of 0x20, so the listeners are not
     * re-attached; they read mViewModel at click time and follow the new model anyway.
     */
    @Override
    public void setViewModel(@Nullable ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 copied code, 1
     * copy-and-paste screen, 2 items, 3 UI model. A true result means a dirty bit was set and a
     * rebind is wanted. Any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsCopiedCode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsCopyAndPasteCodeScreen((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelPaymentPixItems((androidx.lifecycle.MutableLiveData<java.util.List<ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixItemUiModel>>) object, fieldId);
            case 3 :
                return onChangeViewModelPaymentPixUiModel((androidx.lifecycle.MutableLiveData<ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixUiModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsCopiedCode(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCopiedCode, int fieldId) {
        // Field id 0 means the LiveData value itself changed, which sets this value's own bit 0x1;
        // any other id is ignored and reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCopyAndPasteCodeScreen(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCopyAndPasteCodeScreen, int fieldId) {
        // Same rule as the copied-code handler, recorded in bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPaymentPixItems(androidx.lifecycle.MutableLiveData<java.util.List<ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixItemUiModel>> ViewModelPaymentPixItems, int fieldId) {
        // Same rule, recorded in bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPaymentPixUiModel(androidx.lifecycle.MutableLiveData<ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixUiModel> ViewModelPaymentPixUiModel, int fieldId) {
        // Same rule, recorded in bit 0x8, which refreshes every order and payment text in one
        // pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock before any view work. A change that
        // arrives during this pass sets a fresh bit and causes another pass instead of being
        // wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Held in a local so a concurrent setViewModel cannot switch models halfway through one
        // pass.
        PaymentPixViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelIsCopiedCode = null;
        Boolean viewModelIsCopiedCodeValue = null;
        boolean viewModelIsCopiedCodeHidden = false;
        MutableLiveData<Boolean> viewModelIsCopyAndPasteCodeScreen = null;
        boolean viewModelIsCopyAndPasteCodeScreenValue = false;
        boolean viewModelIsNotCopyAndPasteCodeScreen = false;
        MutableLiveData<List<PaymentPixItemUiModel>> viewModelPaymentPixItems = null;
        List<PaymentPixItemUiModel> viewModelPaymentPixItemsValue = null;
        MutableLiveData<PaymentPixUiModel> viewModelPaymentPixUiModel = null;
        PaymentPixUiModel viewModelPaymentPixUiModelValue = null;
        PaymentOrder viewModelPaymentPixUiModelPaymentOrder = null;
        String viewModelPaymentPixUiModelPaymentLimitTime = null;
        String viewModelPaymentPixUiModelQrCodePix = null;
        String viewModelPaymentPixUiModelPaymentOrderDiscount = null;
        String viewModelPaymentPixUiModelPaymentOrderDeliveryRate = null;
        String viewModelPaymentPixUiModelPaymentOrderTotal = null;
        String viewModelPaymentPixUiModelPaymentOrderSubTotal = null;
        String tvRealizePaymentResourcesGetStringRealizePaymentPixViewModelPaymentPixUiModelPaymentLimitTime = null;
        boolean viewModelPaymentPixUiModelPaymentOrderDiscountIsGone = false;
        boolean viewModelPaymentPixUiModelPaymentOrderDeliveryRateIsGone = false;
        boolean viewModelPaymentPixUiModelPaymentOrderSubTotalIsGone = false;

        // 0x3f is all six bits; with none set there is nothing to read.
        if (((dirtyFlags & 0x3fL) != 0)) {

            // 0x31 is this value's bit 0x1 plus 0x10 (new view model) plus 0x20 (full
            // invalidation). For example, a lone setViewModel gives 0x10, and 0x10 & 0x31 = 0x10,
            // so this branch runs.
            if (((dirtyFlags & 0x31L) != 0)) {

                if (viewModel != null) {
                    // read viewModel.isCopiedCode
                    viewModelIsCopiedCode = viewModel.isCopiedCode();
                }
                // Registration happens again on every pass, so slot 0 always points at the current
                // model's LiveData. With no view model, the value passed is null.
                updateLiveDataRegistration(0, viewModelIsCopiedCode);

                if (viewModelIsCopiedCode != null) {
                    // read viewModel.isCopiedCode.getValue()
                    viewModelIsCopiedCodeValue = viewModelIsCopiedCode.getValue();
                }

                // the copied-code notice stays hidden until the code has been copied
                viewModelIsCopiedCodeHidden = !ViewDataBinding.safeUnbox(viewModelIsCopiedCodeValue);
            }
            // 0x32 combines bit 0x2 with the view-model and full-invalidation bits.
            if (((dirtyFlags & 0x32L) != 0)) {

                if (viewModel != null) {
                    // read viewModel.isCopyAndPasteCodeScreen
                    viewModelIsCopyAndPasteCodeScreen = viewModel.isCopyAndPasteCodeScreen();
                }
                updateLiveDataRegistration(1, viewModelIsCopyAndPasteCodeScreen);

                Boolean viewModelIsCopyAndPasteCodeScreenBoxed = null;
                if (viewModelIsCopyAndPasteCodeScreen != null) {
                    // read viewModel.isCopyAndPasteCodeScreen.getValue()
                    viewModelIsCopyAndPasteCodeScreenBoxed = viewModelIsCopyAndPasteCodeScreen.getValue();
                }
                // safeUnbox turns a null value into false. A LiveData that has no value yet
                // therefore counts as not the copy-and-paste screen, and the negated flag below
                // becomes true.
                viewModelIsCopyAndPasteCodeScreenValue = ViewDataBinding.safeUnbox(viewModelIsCopyAndPasteCodeScreenBoxed);

                // read !viewModel.isCopyAndPasteCodeScreen.getValue()
                viewModelIsNotCopyAndPasteCodeScreen = !viewModelIsCopyAndPasteCodeScreenValue;
            }
            // The list may still be null here, either from a null view model or from an unset
            // value, and it is handed on unchanged.
            if (((dirtyFlags & 0x34L) != 0)) {

                if (viewModel != null) {
                    // read viewModel.paymentPixItems
                    viewModelPaymentPixItems = viewModel.getPaymentPixItems();
                }
                updateLiveDataRegistration(2, viewModelPaymentPixItems);

                if (viewModelPaymentPixItems != null) {
                    // read viewModel.paymentPixItems.getValue()
                    viewModelPaymentPixItemsValue = viewModelPaymentPixItems.getValue();
                }
            }
            // With no view model, no UI model value or no order, the strings below stay null.
            if (((dirtyFlags & 0x38L) != 0)) {

                if (viewModel != null) {
                    // read viewModel.paymentPixUiModel
                    viewModelPaymentPixUiModel = viewModel.getPaymentPixUiModel();
                }
                updateLiveDataRegistration(3, viewModelPaymentPixUiModel);

                if (viewModelPaymentPixUiModel != null) {
                    // read viewModel.paymentPixUiModel.getValue()
                    viewModelPaymentPixUiModelValue = viewModelPaymentPixUiModel.getValue();
                }

                if (viewModelPaymentPixUiModelValue != null) {
                    // read viewModel.paymentPixUiModel.getValue().getPaymentOrder()
                    viewModelPaymentPixUiModelPaymentOrder = viewModelPaymentPixUiModelValue.getPaymentOrder();
                    // read viewModel.paymentPixUiModel.getValue().getPaymentLimitTime()
                    viewModelPaymentPixUiModelPaymentLimitTime = viewModelPaymentPixUiModelValue.getPaymentLimitTime();
                    // read viewModel.paymentPixUiModel.getValue().getQrCodePix()
                    viewModelPaymentPixUiModelQrCodePix = viewModelPaymentPixUiModelValue.getQrCodePix();
                }

                // A null order leaves all four amounts null, which makes the three gone flags true
                // and leaves the total text null.
                if (viewModelPaymentPixUiModelPaymentOrder != null) {
                    // read viewModel.paymentPixUiModel.getValue().getPaymentOrder().getDiscount()
                    viewModelPaymentPixUiModelPaymentOrderDiscount = viewModelPaymentPixUiModelPaymentOrder.getDiscount();
                    // read viewModel.paymentPixUiModel.getValue().getPaymentOrder().getDeliveryRate()
                    viewModelPaymentPixUiModelPaymentOrderDeliveryRate = viewModelPaymentPixUiModelPaymentOrder.getDeliveryRate();
                    // read viewModel.paymentPixUiModel.getValue().getPaymentOrder().getTotal()
                    viewModelPaymentPixUiModelPaymentOrderTotal = viewModelPaymentPixUiModelPaymentOrder.getTotal();
                    // read viewModel.paymentPixUiModel.getValue().getPaymentOrder().getSubTotal()
                    viewModelPaymentPixUiModelPaymentOrderSubTotal = viewModelPaymentPixUiModelPaymentOrder.getSubTotal();
                }

                // read tvRealizePayment.getResources().getString(R.string.realize_payment_pix, viewModel.paymentPixUiModel.getValue().getPaymentLimitTime())
                tvRealizePaymentResourcesGetStringRealizePaymentPixViewModelPaymentPixUiModelPaymentLimitTime = tvRealizePayment.getResources().getString(R.string.realize_payment_pix, viewModelPaymentPixUiModelPaymentLimitTime);

                // order lines are hidden when their value is missing or empty
                viewModelPaymentPixUiModelPaymentOrderDiscountIsGone = viewModelPaymentPixUiModelPaymentOrderDiscount == null || viewModelPaymentPixUiModelPaymentOrderDiscount.isEmpty();
                // Same rule as the discount: an empty string gives true, and a non-empty one such
                // as "5,00" gives false.
                viewModelPaymentPixUiModelPaymentOrderDeliveryRateIsGone = viewModelPaymentPixUiModelPaymentOrderDeliveryRate == null || viewModelPaymentPixUiModelPaymentOrderDeliveryRate.isEmpty();
                // The total gets no such flag, so this binding always writes tvTotalValue and
                // never hides it.
                viewModelPaymentPixUiModelPaymentOrderSubTotalIsGone = viewModelPaymentPixUiModelPaymentOrderSubTotal == null || viewModelPaymentPixUiModelPaymentOrderSubTotal.isEmpty();
            }
        }
        // batch finished

        if ((dirtyFlags & 0x32L) != 0) {
            // The button, title and description adapters receive the screen flag itself. Four
            // views receive its negation, while iExpiredPayment receives the flag directly, so the
            // two groups get opposite gone values. For example, with true, etPixCode gets false
            // and iExpiredPayment gets true.
            PaymentPixBindingKt.setTextButtonByScreenType(this.btnCopyOrBack, viewModelIsCopyAndPasteCodeScreenValue);
            PaymentPixBindingKt.bindIsGone(this.etPixCode, viewModelIsNotCopyAndPasteCodeScreen);
            PaymentPixBindingKt.bindIsGone(this.iExpiredPayment, viewModelIsCopyAndPasteCodeScreenValue);
            PaymentPixBindingKt.bindIsGone(this.ivHowTo, viewModelIsNotCopyAndPasteCodeScreen);
            PaymentPixBindingKt.setDescriptionByScreenType(this.tvCopyAndPasteCodeDescription, viewModelIsCopyAndPasteCodeScreenValue);
            PaymentPixBindingKt.setTitleByScreenType(this.tvCopyAndPasteTitle, viewModelIsCopyAndPasteCodeScreenValue);
            PaymentPixBindingKt.bindIsGone(this.tvHowTo, viewModelIsNotCopyAndPasteCodeScreen);
            PaymentPixBindingKt.bindIsGone(this.tvRealizePayment, viewModelIsNotCopyAndPasteCodeScreen);
        }
        // Only a full invalidation attaches the listeners, which happens on the first pass and on
        // each invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {
            this.btnCopyOrBack.setOnClickListener(mCallback5);
            this.ivBack.setOnClickListener(mCallback2);
            this.ivHowTo.setOnClickListener(mCallback4);
            this.tvHowTo.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // etPixCode is set through its own setText. The other texts go through
            // TextViewBindingAdapter.setText, which skips the write when the text is unchanged.
            this.etPixCode.setText(viewModelPaymentPixUiModelQrCodePix);
            // Label and value of each optional line receive the same flag, so they appear or go
            // away together.
            PaymentPixBindingKt.bindIsGone(this.tvDeliveryRateLabel, viewModelPaymentPixUiModelPaymentOrderDeliveryRateIsGone);
            TextViewBindingAdapter.setText(this.tvDeliveryRateValue, viewModelPaymentPixUiModelPaymentOrderDeliveryRate);
            PaymentPixBindingKt.bindIsGone(this.tvDeliveryRateValue, viewModelPaymentPixUiModelPaymentOrderDeliveryRateIsGone);
            PaymentPixBindingKt.bindIsGone(this.tvDiscountLabel, viewModelPaymentPixUiModelPaymentOrderDiscountIsGone);
            TextViewBindingAdapter.setText(this.tvDiscountValue, viewModelPaymentPixUiModelPaymentOrderDiscount);
            PaymentPixBindingKt.bindIsGone(this.tvDiscountValue, viewModelPaymentPixUiModelPaymentOrderDiscountIsGone);
            TextViewBindingAdapter.setText(this.tvRealizePayment, tvRealizePaymentResourcesGetStringRealizePaymentPixViewModelPaymentPixUiModelPaymentLimitTime);
            PaymentPixBindingKt.bindIsGone(this.tvSubtotalOrderLabel, viewModelPaymentPixUiModelPaymentOrderSubTotalIsGone);
            TextViewBindingAdapter.setText(this.tvSubtotalOrderValue, viewModelPaymentPixUiModelPaymentOrderSubTotal);
            PaymentPixBindingKt.bindIsGone(this.tvSubtotalOrderValue, viewModelPaymentPixUiModelPaymentOrderSubTotalIsGone);
            TextViewBindingAdapter.setText(this.tvTotalValue, viewModelPaymentPixUiModelPaymentOrderTotal);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The negated copied flag is used, so a null or false value gives true to bindIsGone.
            PaymentPixBindingKt.bindIsGone(this.iCopiedCode, viewModelIsCopiedCodeHidden);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The adapter receives the list as read, including null when no value is set.
            PaymentPixBindingKt.setRecyclerViewProperties(this.rvItems, viewModelPaymentPixItemsValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        PaymentPixViewModel viewModel = mViewModel;
        // Ids 1 to 4 match the callbacks built in the constructor. Both tvHowTo (2) and ivHowTo
        // (3) go to the same information handler. A null view model makes any click do nothing,
        // and an unknown id matches no case.
        switch (sourceId) {
            case 1:
                // ivBack
                if (viewModel != null) {
                    viewModel.onClickBackPressed();
                }
                break;
            case 2:
                // tvHowTo
                if (viewModel != null) {
                    viewModel.onClickPaymentPixInformation();
                }
                break;
            case 3:
                // ivHowTo
                if (viewModel != null) {
                    viewModel.onClickPaymentPixInformation();
                }
                break;
            case 4:
                // btnCopyOrBack
                if (viewModel != null) {
                    viewModel.onClickButton();
                }
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isCopiedCode
        flag 1 (0x2L): viewModel.isCopyAndPasteCodeScreen
        flag 2 (0x4L): viewModel.paymentPixItems
        flag 3 (0x8L): viewModel.paymentPixUiModel
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
