/*
 * Hosts a map in a platform Fragment by forwarding each lifecycle callback to the helper b. That
 * helper builds the wrapper a once both the Activity and a delegate holder have arrived. Map
 * options travel under ARG_OPTIONS: newInstance stores them in the fragment arguments, onInflate
 * builds them from XML attributes, and a.a(Bundle) adds the arguments' options to the bundle
 * passed on at creation. getMapAsync callbacks given before the wrapper exists are queued in b and
 * flushed once it is built. Each wrapper method passes its bundle through dw.a into a fresh Bundle
 * before the delegate call and back afterwards, and rethrows RemoteException as
 * RuntimeRemoteException.
 */
package com.google.android.m4b.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.m4b.maps.ae.dw;
import com.google.android.m4b.maps.ae.dx;
import com.google.android.m4b.maps.ae.s;
import com.google.android.m4b.maps.h.r;
import com.google.android.m4b.maps.m.ay;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.s.i;
import com.google.android.m4b.maps.s.l;
import com.google.android.m4b.maps.s.m;
import com.google.android.m4b.maps.s.n;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    public static final String ARG_OPTIONS = "MapOptions";
    private final b a = new b(this);

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * The options reach the map through the arguments, which a.a(Bundle) reads during onCreate.
     */
    public static MapFragment newInstance(GoogleMapOptions options) {
        MapFragment mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_OPTIONS, options);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Records the Activity and tries to build the wrapper; the holder may already be waiting
        // for it.
        this.a.a(activity);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attributeSet, Bundle bundle) {
        // Every policy check is relaxed only while the fragment is inflated; the finally block
        // puts the caller's policy back even if inflation throws.
        StrictMode.ThreadPolicy allowAll = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(allowAll).permitAll().build());
        try {
            super.onInflate(activity, attributeSet, bundle);
            this.a.a(activity);
            GoogleMapOptions createFromAttributes = GoogleMapOptions.createFromAttributes(activity, attributeSet);
            Bundle bundle2 = new Bundle();
            bundle2.putParcelable(ARG_OPTIONS, createFromAttributes);
            // The options built from XML go in under ARG_OPTIONS, together with the saved state
            // the platform passed in.
            this.a.a(activity, bundle2, bundle);
        } finally {
            StrictMode.setThreadPolicy(allowAll);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.a.a(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = this.a.a(layoutInflater, viewGroup, bundle);
        // A clickable view consumes touches, so taps on the map don't reach views behind it.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.a.c();
    }

    /**
     * Teardown callbacks tell the helper before the platform method runs, while setup callbacks
     * call the platform method first.
     */
    @Override
    public void onPause() {
        this.a.d();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.a.b();
    }

    @Override
    public void onStop() {
        this.a.e();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        this.a.f();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.a.g();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        this.a.h();
        super.onLowMemory();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The bundle may hold Parcelables from this library's classes, so it needs this class's
        // loader to unmarshal them.
        if (bundle != null) {
            bundle.setClassLoader(MapFragment.class.getClassLoader());
        }
        super.onActivityCreated(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(MapFragment.class.getClassLoader());
        }
        super.onSaveInstanceState(bundle);
        // The helper writes its state after the platform has saved its own.
        this.a.b(bundle);
    }

    public final void onEnterAmbient(Bundle bundle) {
        ay.b("onEnterAmbient must be called on the main thread.");
        // With no wrapper built yet the call is dropped, not queued as getMapAsync callbacks are.
        if (this.a.a() != null) {
            this.a.a().c(bundle);
        }
    }

    public final void onExitAmbient() {
        ay.b("onExitAmbient must be called on the main thread.");
        if (this.a.a() != null) {
            this.a.a().h();
        }
    }

    public void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
        ay.b("getMapAsync must be called on the main thread.");
        // Delivered at once if the wrapper exists, otherwise kept in the helper's queue.
        this.a.a(onMapReadyCallback);
    }

    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    // Holds lifecycle calls and map callbacks until the remote map delegate has been created.
    static final class b extends com.google.android.m4b.maps.s.a<a> {
        /**
         * Set by a(Activity) from onAttach and onInflate; wrapper creation waits until it is
         * non-null.
         */
        private Activity c;
        /**
         * Set when the holder arrives through the overridden a(n); wrapper creation also waits for
         * it.
         */
        private n<a> b;
        private final Fragment a;
        /**
         * Callbacks from getMapAsync that arrived before the wrapper was built.
         */
        private final List<OnMapReadyCallback> d = new ArrayList();

        b(Fragment fragment) {
            this.a = fragment;
        }

        @Override
        protected final void a(n<a> remoteDelegateHolder) {
            this.b = remoteDelegateHolder;
            i();
        }

        /**
         * Runs nothing unless both the Activity and the holder are set and a() returns null, so
         * repeated calls after the wrapper is stored do nothing.
         */
        private final void i() {
            if (this.c != null && this.b != null && a() == null) {
                try {
                    a remoteDelegate;
                    MapsInitializer.initialize(this.c);
                    s fragmentDelegate = dx.a(this.c).b(m.a(this.c));
                    // If no fragment delegate is returned, nothing is built and the queued
                    // callbacks stay queued.
                    if (fragmentDelegate != null) {
                        remoteDelegate = new a(this.a, fragmentDelegate);
                        this.b.a(remoteDelegate);
                        // Queued callbacks are handed over in the order they were registered, then
                        // the queue is cleared so none is delivered twice.
                        for (OnMapReadyCallback callback : this.d) {
                            a().a(callback);
                        }
                        this.d.clear();
                    }
                } catch (RemoteException e) {
                    // RemoteException is rethrown unchecked; an r exception is caught with no
                    // action, so a() stays null and the callbacks stay queued.
                    throw new RuntimeRemoteException(e);
                } catch (r e2) {
                }
            }
        }

        private final void a(Activity activity) {
            this.c = activity;
            i();
        }

        /**
         * Before the wrapper exists the callback is queued, and i() delivers it later.
         */
        public final void a(OnMapReadyCallback onMapReadyCallback) {
            if (a() != null) {
                a().a(onMapReadyCallback);
            } else {
                this.d.add(onMapReadyCallback);
            }
        }
    }

    // Forwards the fragment's lifecycle calls to the remote map fragment delegate.
    static final class a implements l {
        /**
         * The hosting fragment, read for its arguments in a(Bundle).
         */
        private final Fragment a;
        private final s b;

        public a(Fragment fragment, s delegate) {
            this.b = (s) ay.a((Object) delegate);
            this.a = (Fragment) ay.a((Object) fragment);
        }

        /**
         * The first bundle carries the GoogleMapOptions under ARG_OPTIONS; the second is the
         * platform's saved state, passed through dw.a around the delegate call.
         */
        public final void a(Activity activity, Bundle bundle, Bundle bundle2) {
            GoogleMapOptions googleMapOptions = (GoogleMapOptions) bundle.getParcelable(MapFragment.ARG_OPTIONS);
            try {
                Bundle bundle3 = new Bundle();
                dw.a(bundle2, bundle3);
                this.b.a(m.a(activity), googleMapOptions, bundle3);
                dw.a(bundle3, bundle2);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void a(Bundle bundle) {
            try {
                Bundle bundle2 = new Bundle();
                dw.a(bundle, bundle2);
                Bundle arguments = this.a.getArguments();
                // Options are added only when arguments exist and contain ARG_OPTIONS; otherwise
                // the delegate gets only the saved state.
                if (!(arguments == null || !arguments.containsKey(MapFragment.ARG_OPTIONS))) {
                    dw.a(bundle2, MapFragment.ARG_OPTIONS, arguments.getParcelable(MapFragment.ARG_OPTIONS));
                }
                this.b.a(bundle2);
                dw.a(bundle2, bundle);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            try {
                Bundle bundle2 = new Bundle();
                dw.a(bundle, bundle2);
                // The delegate receives the inflater and parent through m.a, and its result is
                // turned back into a View the same way.
                i view = this.b.a(m.a(layoutInflater), m.a(viewGroup), bundle2);
                dw.a(bundle2, bundle);
                return (View) m.a(view);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Method names differ across this boundary: a() calls i(), d() calls j(), e() calls d(),
         * f() calls e() and g() calls f(). Only b(), c() and h() keep their names.
         */
        public final void a() {
            try {
                this.b.i();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void b() {
            try {
                this.b.b();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void c() {
            try {
                this.b.c();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void d() {
            try {
                this.b.j();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void e() {
            try {
                this.b.d();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void f() {
            try {
                this.b.e();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void g() {
            try {
                this.b.f();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Called from onSaveInstanceState, after the platform has saved its own state.
         */
        public final void b(Bundle bundle) {
            try {
                Bundle bundle2 = new Bundle();
                dw.a(bundle, bundle2);
                this.b.b(bundle2);
                dw.a(bundle2, bundle);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void a(OnMapReadyCallback onMapReadyCallback) {
            try {
                // The callback is wrapped in ac_2 before being handed to the delegate.
                this.b.a(new ac_2(onMapReadyCallback));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Used by onEnterAmbient; the bundle goes through dw.a both ways, as in the other bundle
         * methods.
         */
        public final void c(Bundle bundle) {
            try {
                Bundle bundle2 = new Bundle();
                dw.a(bundle, bundle2);
                this.b.c(bundle2);
                dw.a(bundle2, bundle);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Used by onExitAmbient, which calls it only when the wrapper exists.
         */
        public final void h() {
            try {
                this.b.h();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }
}
