/*
 * Binds the validation-password dialog layout to a ValidationPasswordViewModel and drives two
 * included layouts, one for an SMS code and one for a password. The constructor maps the views,
 * registers both includes as contained bindings and marks everything dirty. setViewModel stores
 * the model and sets a dirty bit. executeBindings then reads isSmsInputScreen once, passes that
 * value and its negation to bindIsGone for the two include roots, and hands the same view model to
 * both includes. Dirty state lives in mDirtyFlags behind this object's lock, and invalidation and
 * pending-work checks are forwarded to the included bindings.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ralvirix.voceqpad.com.br.ralvirix.BR;
import ralvirix.voceqpad.com.br.ralvirix.R;

public class DialogValidationPasswordBindingImpl extends DialogValidationPasswordBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The mapped array has six slots. The two includes sit inside the view at index 1 and take
        // slot 2 (SMS code) and slot 3 (password), which matches the casts in the private
        // constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"layout_input_sms_code", "layout_input_password"},
            new int[] {2, 3},
            new int[] {R.layout.layout_input_sms_code,
                R.layout.layout_input_password});
        // Views with no binding expression are found by id instead of by tag; the two dots views
        // fill slots 4 and 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_dots_1, 4);
        sViewsWithIds.put(R.id.v_dots_2, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public DialogValidationPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogValidationPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of locally observed fields: the password include at id 0 and the SMS
        // include at id 1, as onFieldChange dispatches them.
        super(bindingComponent, root, 2
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputPasswordBinding) bindings[3]
            , (ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputSmsCodeBinding) bindings[2]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            );
        this.designBottomSheet.setTag(null);
        setContainedBinding(this.iLayoutPassword);
        setContainedBinding(this.iSmsCode);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs last, so every field, including mboundView1 and both contained bindings, is set
        // before the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x8 alone falls inside the 0xc mask that
                // executeBindings tests, so the next pass re-reads the view model; the includes
                // are invalidated separately below.
                mDirtyFlags = 0x8L;
        }
        iSmsCode.invalidateAll();
        iLayoutPassword.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iSmsCode.hasPendingBindings()) {
            return true;
        }
        if (iLayoutPassword.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the viewModel id is accepted; any other id returns false, so the caller learns the
        // variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is inside the 0xc mask, so the next pass re-reads isSmsInputScreen and
            // pushes the new model to both includes. A null model is allowed and reads as false.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both includes get the same owner, so any LiveData they observe follows this dialog's
        // lifecycle.
        iSmsCode.setLifecycleOwner(lifecycleOwner);
        iLayoutPassword.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeILayoutPassword((ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputPasswordBinding) object, fieldId);
            case 1 :
                return onChangeISmsCode((ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputSmsCodeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeILayoutPassword(ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputPasswordBinding ILayoutPassword, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeISmsCode(ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutInputSmsCodeBinding ISmsCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so bits set while the views are being
        // updated carry over to the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsSmsInputScreen = false;
        boolean viewModelIsNotSmsInputScreen = false;
        ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel viewModel = mViewModel;

        // Mask 0xc covers the view model (0x4) and full invalidation (0x8). Example: after
        // setViewModel, dirtyFlags is 0x4 and 0x4 & 0xc = 0x4, so the block runs. With only 0x1
        // set, 0x1 & 0xc = 0 and the block is skipped.
        if ((dirtyFlags & 0xcL) != 0) {



                if (viewModel != null) {
                    // read viewModel.isSmsInputScreen()
                    viewModelIsSmsInputScreen = viewModel.isSmsInputScreen();
                }
                // read !(viewModel.isSmsInputScreen())
                viewModelIsNotSmsInputScreen = !viewModelIsSmsInputScreen;
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The password root gets isSmsInputScreen and the SMS root gets its negation, so the
            // two roots always receive opposite flags. With a null model the password root gets
            // false and the SMS root gets true.
            ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.adapter.PaymentPixBindingKt.bindIsGone(this.iLayoutPassword.getRoot(), viewModelIsSmsInputScreen);
            this.iLayoutPassword.setViewModel(viewModel);
            ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.adapter.PaymentPixBindingKt.bindIsGone(this.iSmsCode.getRoot(), viewModelIsNotSmsInputScreen);
            this.iSmsCode.setViewModel(viewModel);
        }
        // Each include applies its own pending bindings here, after it has received the view model
        // above.
        executeBindingsOn(iSmsCode);
        executeBindingsOn(iLayoutPassword);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iLayoutPassword
        flag 1 (0x2L): iSmsCode
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
