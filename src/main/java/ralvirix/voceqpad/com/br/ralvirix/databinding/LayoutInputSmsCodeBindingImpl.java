/*
 * Concrete binding for the SMS code layout. It forwards the view model to the included six-box
 * binding and routes taps on tvResendCode back to the view model. Changes set bits in mDirtyFlags
 * under a lock, and requestRebind schedules executeBindings, which takes and clears the bits and
 * applies only the parts they mark. A full invalidation (bit 0x4) also attaches the click
 * listener, while setViewModel (bit 0x2) only re-pushes the view model.
 */
package ralvirix.voceqpad.com.br.ralvirix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ralvirix.voceqpad.com.br.ralvirix.BR;
import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener;

/**
 * Hands the view model down to the six-box include and sends a tap on tvResendCode to
 * viewModel.onResendSMSCode().
 */
public class LayoutInputSmsCodeBindingImpl extends LayoutInputSmsCodeBinding implements ralvirix.voceqpad.com.br.ralvirix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root, 1 the included boxes, 2 the resend label and 3 the seconds.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        // Root view 0 contains one include, stored in slot 1 and inflated from
        // layout_edit_text_input_sms_code.
        sIncludes.setIncludes(0, 
            new String[] {"layout_edit_text_input_sms_code"},
            new int[] {1},
            new int[] {R.layout.layout_edit_text_input_sms_code});
        sViewsWithIds = new android.util.SparseIntArray();
        // tv_seconds is looked up by id and stored in slot 3.
        sViewsWithIds.put(R.id.tv_seconds, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * A single listener for the lifetime of the binding; it reads mViewModel at click time, so
     * swapping the view model needs no new listener.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public LayoutInputSmsCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutInputSmsCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: slot 0 is the included iEditTextGroup.
        super(bindingComponent, root, 1
            , (ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutEditTextInputSmsCodeBinding) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Makes this binding the parent of the include, so the include's bindings run from here
        // through executeBindingsOn.
        setContainedBinding(this.iEditTextGroup);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvResendCode.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings pushes the view model and attaches
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones start value becomes 0x4, the bit that
                // both the listener step and the view-model step test.
                mDirtyFlags = 0x4L;
        }
        iEditTextGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iEditTextGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is recognised; any other id returns false and changes nothing.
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
            // Sets bit 0x2 alone, so the next pass re-pushes the view model and leaves the
            // listener as it is.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iEditTextGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIEditTextGroup((ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutEditTextInputSmsCodeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIEditTextGroup(ralvirix.voceqpad.com.br.ralvirix.databinding.LayoutEditTextInputSmsCodeBinding IEditTextGroup, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change made while the bindings run sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel viewModel = mViewModel;
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            this.iEditTextGroup.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.tvResendCode.setOnClickListener(mCallback1);
        }
        // Runs the include's pending bindings after its view model has been set above.
        executeBindingsOn(iEditTextGroup);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // sourceId is not checked because this binding has only one callback; with no view model
        // the tap is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onResendSMSCode();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iEditTextGroup
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
