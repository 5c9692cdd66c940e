/*
 * Wires the Pix payment help dialog to a PaymentPixDialogViewModel. No LiveData is observed and no
 * view content is bound from the model. Its one job is to attach a click listener to btnOk and
 * forward each click, with the clicked view, to the view model current at that moment. Bit 0x2
 * marks a full invalidation and is the only bit executeBindings acts on. Bit 0x1 is set by
 * setViewModel, but no view depends on it.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ralvirix.voceqpad.com.br.ralvirix.BR;
import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener;

/**
 * Implements the click listener interface so the single callback can route back into this binding.
 */
public class DialogPaymentPixBindingImpl extends DialogPaymentPixBinding implements ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 9 of the 10-slot array hold the views that have an id and no binding
        // expression. Slot 0 is the root and slot 1 is btnOk, both found by their tags.
        sViewsWithIds.put(R.id.tv_how_to_payment_pix, 2);
        sViewsWithIds.put(R.id.v_separator, 3);
        sViewsWithIds.put(R.id.tv_first_step_title, 4);
        sViewsWithIds.put(R.id.tv_first_step_description, 5);
        sViewsWithIds.put(R.id.tv_second_step_title, 6);
        sViewsWithIds.put(R.id.tv_second_step_description, 7);
        sViewsWithIds.put(R.id.tv_third_step_title, 8);
        sViewsWithIds.put(R.id.tv_third_step_description, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public DialogPaymentPixBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogPaymentPixBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields means no LiveData registrations exist, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.view.View) bindings[3]
            );
        // The tag that located btnOk is cleared once the button is held in a field.
        this.btnOk.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Sets only 0x2, the bit executeBindings checks, so the first pass attaches the listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Other ids are reported as not set.
        if (BR.viewModel == variableId) {
            setViewModel((ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 leads to no view update, but the listener reads mViewModel on every click, so clicks
     * reach the new model without a rebind.
     */
    @Override
    public void setViewModel(@Nullable ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixDialogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change can arrive.
        return false;
    }

    /**
     * Only a full invalidation (0x2) does any work, and that work is attaching the listener; a
     * view-model change alone leaves the views as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, the same pattern the writers use.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixDialogViewModel viewModel = mViewModel;
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnOk.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixDialogViewModel viewModel = mViewModel;

        // A null view model makes the click a no-op. Otherwise the clicked view itself is passed
        // on to the handler.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onClickListener(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
