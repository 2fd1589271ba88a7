/*
 * Switches the screen shown in the main activity by swapping fragments in its container view. A
 * single shared instance is created lazily by obtain, which rebinds it to the given activity's
 * support FragmentManager on every call. Each show method builds its fragment through that
 * fragment's newInstance with the Constant and passes it to showFragment. showFragment replaces
 * the container contents, records a back stack entry, tags the fragment with a "loai" argument and
 * runs the transaction immediately.
 */
package fragment.navigation;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import fragment.FragmentCanChiaNguyenLieu;
import fragment.FragmentCongDoanSanXuat;
import fragment.FragmentDoiMatKhau;
import fragment.FragmentKiemTraSanXuat;

import geso.salesuperp.trahynew.BuildConfig;
import geso.salesuperp.trahynew.MainActivity;

import utility.Constant;

/**
 * Default implementation of {@link NavigationManager}.
 * Replaces the fragment shown in the main activity's container.
 * <p>
 * The {@link #obtain(MainActivity)} method is
 * the entry point to retrieve the shared instance.
 */
public class FragmentNavigationManager implements NavigationManager {
    /**
     * Shared across calls; it holds the FragmentManager of whichever activity last called obtain.
     */
    private static FragmentNavigationManager sInstance;
    private FragmentManager mFragmentManager;
    private Constant constant;

    public static FragmentNavigationManager obtain(MainActivity activity) {
        if (sInstance == null) {
            sInstance = new FragmentNavigationManager();
        }
        // Configuring on every call, not just at creation, keeps mFragmentManager tied to the
        // activity most recently passed in.
        sInstance.configure(activity);
        return sInstance;
    }

    private FragmentNavigationManager() {
        // uninstantiable
    }


    /**
     * Configures the manager
     *
     * @param activity The main activity being used to host fragments
     */
    private void configure(MainActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void showFragmentKiemTraSanXuat(Constant constant) {
        FragmentKiemTraSanXuat fragmentKiemTraSanXuat = FragmentKiemTraSanXuat.newInstance(constant);
        showFragment(fragmentKiemTraSanXuat, false,"0");
    }

    @Override
    public void showFragmentCanChiaNguyenLieu(Constant constant) {
        FragmentCanChiaNguyenLieu fragmentCCNL = FragmentCanChiaNguyenLieu.newInstance(constant);
        showFragment(fragmentCCNL, false,"0");
    }

    @Override
    public void showFragmentCanChiaNguyenLieuK(Constant constant) {
        // This is the same fragment as showFragmentCanChiaNguyenLieu; only the "1" passed as loai
        // differs, while every other show method passes "0".
        FragmentCanChiaNguyenLieu fragmentCCNL = FragmentCanChiaNguyenLieu.newInstance(constant);
        showFragment(fragmentCCNL, false,"1");
    }

    @Override
    public void showFragmentDoiMatKhau(Constant constant) {
        FragmentDoiMatKhau fragmentDoiMatKhau = FragmentDoiMatKhau.newInstance(constant);
        showFragment(fragmentDoiMatKhau, false,"0");
    }

    @Override
    public void showFragmentCongDoanSanXuat(Constant constant) {
        FragmentCongDoanSanXuat fragmentCongDoanSanXuat = FragmentCongDoanSanXuat.newInstance(constant);
        showFragment(fragmentCongDoanSanXuat, false,"0");
    }
    private void showFragment(Fragment fragment, boolean allowStateLoss, String loai) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        // Passes the caller's "loai" value to the fragment as an argument, set before the
        // transaction is committed below.
        Bundle args = new Bundle();
        args.putString("loai",loai);
        fragment.setArguments(args);
        // A plain commit is used only when state loss is not allowed and the build is a debug
        // build. Release builds always take commitAllowingStateLoss, and every caller here passes
        // false.
        if (!allowStateLoss && BuildConfig.DEBUG) {
            ft.commit();
        }
        else {
            ft.commitAllowingStateLoss();
        }

        // Runs the queued replace now, so the new fragment is attached before the calling show
        // method returns.
        fm.executePendingTransactions();
    }

    private FragmentManager getFragmentManager() {
        return mFragmentManager;
    }


}
