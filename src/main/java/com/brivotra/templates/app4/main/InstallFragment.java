/*
 * Lists the download links of one post and opens a download dialog for the chosen link. The post
 * is read lazily from the required "post" argument. onViewCreated checks the two external-storage
 * permissions and asks for them with request code 321 if either is missing. It then loads a string
 * array resource whose name is built from the post's id and passes it, together with a
 * LinkClickHandler, to PostLinksAdapter. LinkClickHandler inflates the dialog, stores its progress
 * bar, button and completion text in the fragment's public fields, and attaches a
 * DownloadClickListener for the link.
 */
package com.brivotra.templates.app4.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.PostLinksAdapter;
import app.databinding.FragmentInstallBinding;
import app.main.DownloadClickListener;
import app.main.PostArgs;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.brivotra.templates.app4.Post;

import kotlin.collections.ArraysKt;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.List;

public final class InstallFragment extends Fragment {
    public static final int REQUEST_NONE = 0;
    /**
     * These four dialog fields stay null until a link is clicked, and each click replaces them
     * with the newest dialog's views.
     */
    public AlertDialog dialog;
    /**
     * Set from the binding in onViewCreated.
     */
    public RecyclerView recycler;
    public Button downloadButton;
    public ProgressBar progressBar;
    public TextView completeText;
    public final Lazy<FragmentInstallBinding> binding = kotlin.LazyKt.lazy(new BindingInitializer());
    /**
     * The argument is read on the first getValue call, which onViewCreated triggers when it builds
     * the resource name.
     */
    public final Lazy<Post> post = kotlin.LazyKt.lazy(new PostInitializer());

    // Inflates the layout and binds the recycler, failing if it is missing.
    public final class BindingInitializer extends Lambda<FragmentInstallBinding> implements Function0<FragmentInstallBinding> {
        public BindingInitializer() {
            super(0);
        }

        @Override
        public FragmentInstallBinding invoke() {
            // The root must be a FrameLayout; the recycler is the only view checked.
            View inflate = InstallFragment.this.getLayoutInflater().inflate(net.darksib.backpack.mod.R.layout.fragment_install, null, false);
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(net.darksib.backpack.mod.R.id.recycler);
            if (recyclerView != null) {
                return new FragmentInstallBinding((FrameLayout) inflate, recyclerView);
            }
            String resourceName = inflate.getResources().getResourceName(net.darksib.backpack.mod.R.id.recycler);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    // Reads the required "post" argument.
    public final class PostInitializer extends Lambda<Post> implements Function0<Post> {
        public PostInitializer() {
            super(0);
        }

        @Override
        public Post invoke() {
            Bundle bundle = InstallFragment.this.requireArguments();
            // The class loader is set before any read so that a Parcelable Post stored in the
            // bundle can be rebuilt with the app's classes.
            bundle.setClassLoader(PostArgs.class.getClassLoader());
            // The argument has no default, so the fragment must be created with a "post" entry or
            // the first access to post throws.
            if (!bundle.containsKey("post")) {
                throw new IllegalArgumentException("Required argument \"post\" is missing and does not have an android:defaultValue");
            }
            // Post must implement Parcelable or Serializable, otherwise reading fails here with
            // UnsupportedOperationException instead of a cast error.
            if (!Parcelable.class.isAssignableFrom(Post.class) && !Serializable.class.isAssignableFrom(Post.class)) {
                throw new UnsupportedOperationException(Post.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            Post post = (Post) bundle.get("post");
            // A present but null "post" is rejected as well, so callers of post never get
            // null.
            if (post != null) {
                return new PostArgs(post).post;
            }
            throw new IllegalArgumentException("Argument \"post\" is marked as non-null but was passed a null value.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns the root of the lazily built binding, ignoring the given inflater and container.
        return this.binding.getValue().root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Shows the download dialog for the clicked link.
    public final class LinkClickHandler extends Lambda<Unit> implements Function1<String, Unit> {
        public LinkClickHandler() {
            super(1);
        }

        @Override
        public Unit invoke(String name) {
            InstallFragment fragment = InstallFragment.this;
            // requireContext throws if the fragment is no longer attached when a link is clicked.
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            View view = fragment.getLayoutInflater().inflate(net.darksib.backpack.mod.R.layout.alert_dialog, null, false);
            // missingId follows the same pattern as the binding: it holds the ID about to be
            // looked up, so the exception names the first view that is absent; alert_descr and
            // alert_title are only checked for presence.
            int missingId = net.darksib.backpack.mod.R.id.alert_button;
            MaterialButton button = (MaterialButton) view.findViewById(net.darksib.backpack.mod.R.id.alert_button);
            if (button != null) {
                missingId = net.darksib.backpack.mod.R.id.alert_complete;
                MaterialTextView completeView = (MaterialTextView) view.findViewById(net.darksib.backpack.mod.R.id.alert_complete);
                if (completeView != null) {
                    missingId = net.darksib.backpack.mod.R.id.alert_descr;
                    if ((MaterialTextView) view.findViewById(net.darksib.backpack.mod.R.id.alert_descr) != null) {
                        missingId = net.darksib.backpack.mod.R.id.alert_progress;
                        ProgressBar bar = (ProgressBar) view.findViewById(net.darksib.backpack.mod.R.id.alert_progress);
                        if (bar != null) {
                            missingId = net.darksib.backpack.mod.R.id.alert_title;
                            if ((MaterialTextView) view.findViewById(net.darksib.backpack.mod.R.id.alert_title) != null) {
                                // The dialog layout's root must be a ConstraintLayout.
                                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                fragment.progressBar = bar;
                                fragment.downloadButton = button;
                                fragment.completeText = completeView;
                                Button button2 = fragment.downloadButton;
                                // The fields were set just before this, so they refer to this
                                // dialog's views when the listener is created with the fragment
                                // and the clicked link.
                                button2.setOnClickListener(new DownloadClickListener(fragment, name));
                                builder.setView(constraintLayout);
                                AlertDialog created = builder.create();
                                // The dialog is stored before it is shown, replacing any earlier
                                // dialog reference.
                                fragment.dialog = created;
                                created.show();
                                return Unit.INSTANCE;
                            }
                        }
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Context context = requireContext();
        // Permissions are checked in order and the loop stops at the first one not granted;
        // allGranted becomes true only when the index reaches 2. For example, if write is granted
        // and read is denied, the loop breaks at index 1 and the request is made.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        boolean allGranted = false;
        int index = 0;
        while (true) {
            if (index >= 2) {
                allGranted = true;
                break;
            }
            String permission = permissions[index];
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }
            // The check is made for this app's own process and user ID.
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                break;
            }
            index++;
        }
        if (!allGranted) {
            FragmentActivity activity = requireActivity();
            String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            // From API 23 the activity's own requestPermissions is used, and below that
            // ActivityCompat; either way the request is asynchronous, so the list below is set up
            // without waiting for the user's answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.validateRequestPermissionsRequestCode(321);
                activity.requestPermissions(strArr, 321);
            } else {
                ActivityCompat.requestPermissions(activity, strArr, 321);
            }
        }
        RecyclerView recyclerView = this.binding.getValue().recycler;
        this.recycler = recyclerView;
        Activity hostActivity = getActivity();
        // The array is looked up by name in the host package; for a post whose id is 7 the name is
        // "post_7_links". If no such array exists, getIdentifier returns 0 and getStringArray
        // throws Resources.NotFoundException.
        String[] stringArray = getResources().getStringArray(getResources().getIdentifier("post_" + this.post.getValue().getId() + "_links", "array",
                hostActivity != null ? hostActivity.getPackageName() : null));
        List links = ArraysKt.asList(stringArray);
        RecyclerView recyclerView2 = this.recycler;
        Context adapterContext = requireContext();
        LinkClickHandler handler = new LinkClickHandler();
        // The adapter receives both the links and the handler, and this is the only place a
        // LinkClickHandler is created, so the dialog is opened through the adapter.
        recyclerView2.setAdapter(new PostLinksAdapter(adapterContext, links, handler));
        // The hint toast appears each time the view is created.
        Toast.makeText(requireContext(), net.darksib.backpack.mod.R.string.toast_hint_install, Toast.LENGTH_LONG).show();
    }
}
