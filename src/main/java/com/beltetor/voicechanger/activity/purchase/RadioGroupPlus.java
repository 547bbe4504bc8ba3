package com.beltetor.voicechanger.activity.purchase;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group whose radio buttons need not be direct children.
 */

public class RadioGroupPlus extends LinearLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = View.NO_ID;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    private boolean ignoreCheckChange = false;
    // listener to get notified of checked change
    private CheckedChangeCallback checkedChangeCallback;
    /**
     * Installed as the real hierarchy listener. Listeners set from outside become its delegate
     * instead of replacing it.
     */
    private ChildHierarchyListener hierarchyListener;

    /**
     * The listeners must exist before inflation adds any child. Otherwise children added during
     * inflation would get no checked-change listener.
     */
    public RadioGroupPlus(Context context, AttributeSet a) {
        super(context, a);
        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyListener = new ChildHierarchyListener();
        // Calls super directly, because the override below only stores a delegate.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener hierarchyListener) {
        // Never replaces the internal listener. Passing null only removes the delegate.
        this.hierarchyListener.delegate = hierarchyListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != View.NO_ID) {
            // The flag stops the button's own listener from treating this as a user change and
            // unchecking it again.
            ignoreCheckChange = true;
            setChildChecked(checkedId, true);
            ignoreCheckChange = false;

            setCheckedId(checkedId);
        }
    }

    /**
     * Only direct RadioButton children pass through here. A checked one becomes the selection and
     * unchecks the previous one. Nested buttons checked in XML are not inspected here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                ignoreCheckChange = true;
                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false);
                }
                ignoreCheckChange = false;
                // Runs before super.addView, so the callback sees the new id while the button is
                // not yet in the group.
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Every selection change goes through here. The callback fires even when the id equals the
     * current one.
     */
    private void setCheckedId(final int id) {
        checkedId = id;
        if (checkedChangeCallback != null) {
            checkedChangeCallback.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * findViewById searches all descendants, so buttons inside inner layouts are found. An id
     * matching nothing or a non-RadioButton is ignored.
     */
    private void setChildChecked(int id, boolean checked) {
        final View checkedView = findViewById(id);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * Returns View.NO_ID when nothing is selected.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(CheckedChangeCallback listener) {
        checkedChangeCallback = listener;
    }

    @Override
    public RadioGroupPlus.RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupPlus.RadioGroupLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroupLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroupLayoutParams(RadioGroupLayoutParams.WRAP_CONTENT,
                RadioGroupLayoutParams.WRAP_CONTENT);
    }

    /**
     * Reports itself as RadioGroup, so accessibility services treat it like the platform group.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to {@link #WRAP_CONTENT} when they are not specified in the
     * XML file. Otherwise, this class uses the value read from the XML file.</p>
     */
    public static class RadioGroupLayoutParams extends LinearLayout.LayoutParams {

        public RadioGroupLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public RadioGroupLayoutParams(int w, int h) {
            super(w, h);
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            // A missing layout_width or layout_height is not an error here. Each falls back to
            // WRAP_CONTENT on its own.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }

    }

    /**
     * <p>This listener will be called when a child with a checked state changes.
     */
    public interface CheckedChangeCallback {
        /**
         * <p>Called when the checked radio button has changed.</p>
         *
         * @param group     the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        public void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows the group to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    private class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener delegate;

        /**
         * Walks the child and its current descendants, giving every RadioButton an id and the
         * shared checked listener. Buttons added to an inner layout later are not reached.
         */
        public void prepareChild(View child) {
            if (child instanceof RadioButton) {
                if (child.getId() == View.NO_ID) {
                    // Generate an unique ID for radio buttons that don't have one
                    child.setId(View.generateViewId());
                }
                RadioButton radio = (RadioButton) child;
                radio.setOnCheckedChangeListener(checkedChangeListener);
            }
            if (!(child instanceof ViewGroup)) {
                return;
            }
            ViewGroup childGroup = (ViewGroup) child;
            if (childGroup.getChildCount() == 0) {
                return;
            } else {
                for (int ii = 0; ii < childGroup.getChildCount(); ii++) {
                    View grandchild = childGroup.getChildAt(ii);
                    prepareChild(grandchild);
                }
            }
        }

        public void onChildViewAdded(View parent, View child) {

            prepareChild(child);

            if (parent == RadioGroupPlus.this && child instanceof RadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }

                RadioButton rb = (RadioButton) child;
                rb.setOnCheckedChangeListener(checkedChangeListener);
            }
            // The delegate sees each added child only after the group has prepared it.
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // Only direct children lose the listener. Nested buttons removed together with their
            // parent layout keep it.
            if (parent == RadioGroupPlus.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * <p>Listens to the child radio buttons and keeps only the last checked
     * one checked.</p>
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Handles changes not made by the group itself. It unchecks the previous selection under
         * the flag, then records this button, so one button stays checked and the callback fires
         * once per user change.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (ignoreCheckChange) {
                return;
            }

            // Set so that unchecking the previous button below does not re-enter this method.
            ignoreCheckChange = true;
            if (checkedId != View.NO_ID) {
                setChildChecked(checkedId, false);
            }
            ignoreCheckChange = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }
}
