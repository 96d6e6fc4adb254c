/*
 * Inflates or wraps the upload screen layout and resolves its twelve child views into final public
 * fields, including separate photo and video upload sections and a progress bar. inflate builds
 * the tree and hands its root to bind; callers may also call bind directly on a tree built
 * elsewhere. bind looks each view up by id in a fixed order and throws a NullPointerException
 * naming the first one absent. A returned instance therefore always holds twelve non-null views
 * plus its root.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

/**
 * Binding class
 */
public final class KycUploadBinding {

    /**
     * The AppBarLayout actionbar
     */
    public final AppBarLayout appBar;
    /**
     * The Flowbutton continue
     */
    public final FlowButton continueButton;
    /**
     * The textview for title
     */
    public final TextView forTitleTextView;
    /**
     * The linear layout for photo upload
     */
    public final LinearLayout photoUploadLayout;
    /**
     * The Flowbutton for photo upload
     */
    public final FlowButton photoUploadedButton;
    /**
     * The progress bar
     */
    public final ProgressBar progressBar;
    /**
     * The title text view
     */
    public final TextView titleTextView;
    /**
     * The Toolbar toolbar
     */
    public final Toolbar toolbar;
    /**
     * The Materialbutton for photo
     */
    public final MaterialButton uploadPhotoButton;
    /**
     * The Materialbutton for video
     */
    public final MaterialButton uploadVideoButton;
    /**
     * The linear layout for video upload
     */
    public final LinearLayout videoUploadLayout;
    /**
     * The Flowbutton for video upload
     */
    public final FlowButton videoUploadedButton;
    /**
     * Same object bind was given, kept as a LinearLayout; a layout whose top element is another
     * class fails with ClassCastException at the constructor call in bind.
     */
    private final LinearLayout root;

    /**
     * Parameters are positional and several types repeat: continueButton, photoUploadedButton and
     * videoUploadedButton are all FlowButton, and uploadPhotoButton and uploadVideoButton are both
     * MaterialButton. A swap in the call from bind would therefore compile and cross-wire the
     * photo and video controls.
     */
    private KycUploadBinding(LinearLayout root, AppBarLayout appBar, FlowButton continueButton, TextView forTitleTextView, LinearLayout photoUploadLayout, FlowButton photoUploadedButton, ProgressBar progressBar, TextView titleTextView, Toolbar toolbar, MaterialButton uploadPhotoButton, MaterialButton uploadVideoButton, LinearLayout videoUploadLayout, FlowButton videoUploadedButton) {
        this.root = root;
        this.appBar = appBar;
        this.continueButton = continueButton;
        this.forTitleTextView = forTitleTextView;
        this.photoUploadLayout = photoUploadLayout;
        this.photoUploadedButton = photoUploadedButton;
        this.progressBar = progressBar;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
        this.uploadPhotoButton = uploadPhotoButton;
        this.uploadVideoButton = uploadVideoButton;
        this.videoUploadLayout = videoUploadLayout;
        this.videoUploadedButton = videoUploadedButton;
    }

    /**
     * Returns the top of the bound tree; callers that inflated without attaching add this view to
     * a container themselves.
     */
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static KycUploadBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for a detached inflate: no parent lends layout params to the root, and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static KycUploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; parent only provides layout params, and attaching is
        // done in the branch below so both cases share one bind call.
        View root = inflater.inflate(AppResources.Layouts.activity_kyc_upload, parent, false);
        // Requires a non-null parent when true, because addView is called on it. Since the view is
        // added before bind runs, a failing bind leaves it attached while the exception
        // propagates.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind searches the freshly inflated tree; its result or exception is passed straight
        // back.
        return bind(root);
    }

    /**
     * Bind the view
     */
    @NonNull
    public static KycUploadBinding bind(@NonNull View rootView) {
        // Assigned in exactly one else branch per lookup; because the success path returns, the
        // throw at the end always sees a value.
        String missingId;
        // appBar: Type: AppBarLayout Id: actionbar_view
        AppBarLayout appBar = rootView.findViewById(AppResources.Ids.actionbar_view);
        // Each nested check runs only if all earlier ones passed, so the first absent view in this
        // order is the only one reported; e.g. a layout missing both progressBar and toolbar
        // yields "progressBar".
        if (appBar != null) {
            // continueButton: Type: FlowButton Id: continue_button
            FlowButton continueButton = rootView.findViewById(AppResources.Ids.continue_button);
            if (continueButton != null) {
                // forTitleTextView: Type: TextView Id: for_title_text_view
                TextView forTitleTextView = rootView.findViewById(AppResources.Ids.for_title_text_view);
                if (forTitleTextView != null) {
                    // photoUploadLayout: Type: LinearLayout Id: photo_upload_layout
                    LinearLayout photoUploadLayout = rootView.findViewById(AppResources.Ids.photo_upload_layout);
                    if (photoUploadLayout != null) {
                        // photoUploadedButton: Type: FlowButton Id: photo_uploaded_button
                        FlowButton photoUploadedButton = rootView.findViewById(AppResources.Ids.photo_uploaded_button);
                        if (photoUploadedButton != null) {
                            // progressBar: Type: ProgressBar Id: progress_bar
                            ProgressBar progressBar = rootView.findViewById(AppResources.Ids.progress_bar);
                            if (progressBar != null) {
                                // titleTextView: Type: TextView Id: title_text_view
                                TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                                if (titleTextView != null) {
                                    // toolbar: Type: Toolbar Id: toolbar
                                    Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                                    if (toolbar != null) {
                                        // uploadPhotoButton: Type: MaterialButton Id: upload_photo_button
                                        MaterialButton uploadPhotoButton = rootView.findViewById(AppResources.Ids.upload_photo_button);
                                        if (uploadPhotoButton != null) {
                                            // uploadVideoButton: Type: MaterialButton Id: upload_video_button
                                            MaterialButton uploadVideoButton = rootView.findViewById(AppResources.Ids.upload_video_button);
                                            if (uploadVideoButton != null) {
                                                // videoUploadLayout: Type: LinearLayout Id: video_upload_layout
                                                LinearLayout videoUploadLayout = rootView.findViewById(AppResources.Ids.video_upload_layout);
                                                if (videoUploadLayout != null) {
                                                    // videoUploadedButton: Type: FlowButton Id: video_uploaded_button
                                                    FlowButton videoUploadedButton = rootView.findViewById(AppResources.Ids.video_uploaded_button);
                                                    if (videoUploadedButton != null) {
                                                        // Reached only when all twelve lookups succeeded;
                                                        // the cast of rootView to LinearLayout is applied
                                                        // here, after the children are resolved.
                                                        return new KycUploadBinding((LinearLayout) rootView, appBar, continueButton, forTitleTextView, photoUploadLayout, photoUploadedButton, progressBar, titleTextView, toolbar, uploadPhotoButton, uploadVideoButton, videoUploadLayout, videoUploadedButton);
                                                    } else {
                                                        missingId = "videoUploadedButton";
                                                    }
                                                } else {
                                                    missingId = "videoUploadLayout";
                                                }
                                            } else {
                                                missingId = "uploadVideoButton";
                                            }
                                        } else {
                                            missingId = "uploadPhotoButton";
                                        }
                                    } else {
                                        missingId = "toolbar";
                                    }
                                } else {
                                    missingId = "titleTextView";
                                }
                            } else {
                                missingId = "progressBar";
                            }
                        } else {
                            missingId = "photoUploadedButton";
                        }
                    } else {
                        missingId = "photoUploadLayout";
                    }
                } else {
                    missingId = "forTitleTextView";
                }
            } else {
                missingId = "continueButton";
            }
        } else {
            // Reports the id's name, actionbarView, rather than the field name appBar; in every
            // other branch the two coincide.
            missingId = "actionbarView";
        }
        // Message reads e.g. "Missing required view with ID: uploadVideoButton"; no instance is
        // created, and views already found are left untouched in the tree.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
