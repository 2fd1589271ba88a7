package fragment.navigation;

import utility.Constant;

/**
 * Provides specific methods for fragment navigation
 * inside the application's main UI shell.
 */
public interface NavigationManager {
    void showFragmentKiemTraSanXuat(Constant constant);

    void showFragmentCanChiaNguyenLieu(Constant constant);

    void showFragmentCanChiaNguyenLieuK(Constant constant);

    void showFragmentDoiMatKhau(Constant constant);

    void showFragmentCongDoanSanXuat(Constant constant);


}
