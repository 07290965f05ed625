/*
 * Shows an empty-state placeholder of title, message and image inside a scroll view. Values come
 * from styled attributes at construction, but the child views are bound only on attach and unbound
 * on detach. _updateView therefore writes to them only while _attached is true, and it hides each
 * child whose value is null.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telmezo.custom.prod.app_45388.R;

public class EmptyView extends ScrollView {

    /**
     * Set only from attributes or from edit-mode placeholders; null when not given.
     */
    private String _title;
    private String _message;
    private Drawable _image;
    /**
     * True between attach and detach, exactly while the bound views are non-null.
     */
    private boolean _attached;

    private Unbinder _unbinder;
    @BindView(R.id.empty_view_title) TextView _titleView;
    @BindView(R.id.empty_view_message) TextView _messageView;
    @BindView(R.id.empty_view_image) ImageView _imageView;

    /**
     * =====================================================================================
     * Lifecycle
     * =====================================================================================
     */

    public EmptyView(Context context) {
        super(context);
        _initFromAttributes(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initFromAttributes(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initFromAttributes(context, attrs);
    }

    /**
     * =====================================================================================
     * Init
     * =====================================================================================
     */

    private void _initFromAttributes(Context context, AttributeSet attrs) {
        // Inflate the layout and attach it to this view
        LayoutInflater.from(context)
            .inflate(R.layout.list_empty, this, true);

        // Restore common attributes
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, com.telmezo.custom.R.styleable.EmptyView, 0, 0);
        // Default style values of 0 leave attrs and the theme as the sources; a missing attribute
        // reads as null.
        try {
            _title = arr.getString(com.telmezo.custom.R.styleable.EmptyView_emptyTitle);
            _message = arr.getString(com.telmezo.custom.R.styleable.EmptyView_emptyMessage);
            _image = arr.getDrawable(com.telmezo.custom.R.styleable.EmptyView_emptyImage);
        } finally {
            // Recycled in finally even if a read throws.
            arr.recycle();
        }
    }

    /**
     * =====================================================================================
     * Events
     * =====================================================================================
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binding happens on every attach because detach unbinds; the inflated children exist from
        // construction, so the lookup succeeds.
        _unbinder = ButterKnife.bind(this);

        // Set after binding so _updateView never touches unbound views.
        _attached = true;
        _updateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so nothing updates the views while they are being unbound.
        _attached = false;

        if (_unbinder != null) {
            _unbinder.unbind();
            _unbinder = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * =====================================================================================
     * Content Methods
     * =====================================================================================
     */

    private void _updateView() {
        // Initialize some default values for preview
        if (_attached) {
            // Edit-mode placeholders apply only when all three values are null, and they are
            // stored in the fields, so later updates keep them.
            if (isInEditMode() && _title == null && _message == null && _image == null) {
                _title = "Empty title";
                _message = "Empty message";
                _image = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null);
            }

            _titleView.setText(_title);
            // GONE rather than INVISIBLE, so a missing title takes no space.
            _titleView.setVisibility(_title != null ? View.VISIBLE : View.GONE);

            _messageView.setText(_message);
            _messageView.setVisibility(_message != null ? View.VISIBLE : View.GONE);

            // A null drawable clears the image, and the view is then hidden.
            _imageView.setImageDrawable(_image);
            _imageView.setVisibility(_image != null ? View.VISIBLE : View.GONE);
        }
    }
}
