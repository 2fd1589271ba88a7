package fragment;

import adapter.MyAdapterItemDuyetCD;
import adapter.MyAdapterItemSXMau;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CongDoanSanXuat;
import model.DinhMucPhong;
import model.GiaiDoanSanXuat;
import model.ItemCanChiaGD;
import model.ItemDuyetCongDoan;
import model.ItemHong;
import model.ItemLenhSanXuat;
import model.ItemXacNhanGiaiDoan;
import model.LenhSanXuat;
import model.NoiDungKiem;
import model.PhanXuong;
import model.PhongBan;
import model.SanPham;
import model.ThietBi;
import model.ThietBiLoader;

import utility.Constant;
import utility.FilterWithSpaceCDAdapter;
import utility.FilterWithSpaceGDSXAdapter;
import utility.FilterWithSpaceLSXAdapter;
import utility.FilterWithSpaceTBDungAdapter;

/**
 * Fragment for the production-stage screens.
 */
public class FragmentCongDoanSanXuat extends Fragment {

    Constant constant;
    List<NoiDungKiem> noiDungKiems;
    List<ItemCanChiaGD> itemCanChiaGDList;
    List<SanPham> listSP;
    List<PhanXuong> listPX;
    List<GiaiDoanSanXuat> listGDSX;
    List<LenhSanXuat> listLSX;
    List<ItemLenhSanXuat> listItemLSX;
    List<CongDoanSanXuat> listCDSX;
    List<String> listGDSXString;
    List<String> listCDSXString;
    List<String> listPBString;
    List<String> listPhanXuongString;
    List<String> listLSXString;
    List<String> thietBiLoader_String;
    List<ThietBiLoader> thietBiLoaderList;
    List<ThietBi> thietBiList;
    ArrayList<DinhMucPhong> dinhMucPhongList;
    List<ItemHong> itemHongs;
    List<ItemHong> itemHongLoader;
    List<ItemXacNhanGiaiDoan> xacNhanGiaiDoanList;
    List<ItemDuyetCongDoan> itemDuyetCongDoans;
    MyAdapterItemDuyetCD adapter;
    MyAdapterItemSXMau adapterMau;
    /**
     * These adapters stay null until they are built, so they need a null check before use.
     */
    FilterWithSpaceLSXAdapter adapterlsx = null;
    FilterWithSpaceCDAdapter adaptercdsx = null;
    FilterWithSpaceGDSXAdapter adaptergdsx = null;
    FilterWithSpaceTBDungAdapter adapterDUNG = null;
    AutoCompleteTextView autolenhsx, autocongdoansx, autogiaidoansx;
    String lenhsx_fk = "", congdoan_fk = "", idhoso = "", huongdan = "", ipc = "", nguoikiemtra = "", doamme = "0", yeuCauHoanThanh = "0";
    EditText editghichu, editngaybatdau, editngayketthuc;
    FancyButton btnluuthongtin, btnxacnhangiaidoan, btnduyethoanthanhcondoan, btnmoduyethoanthanhcondoan, btnxoahosogiaidoan, btnduyetchuyencongdoan, btnnhapchitiet, btnnhapxuat;
    String tenThietBiDung;
    Spinner spinerme;
    String magiaidoan = "", mame_fk = "", phongban_fk = "", giaidoan_fk = "", tenlenhsanxuat = "", maca_fk = "", giaodiennhap = "", giaidoanten = "", congdoanten = "";
    /**
     * thietBiDung_fk, ngaybatdau and ngayketthuc have no initializer and start as null. The other
     * strings here start as "" or a numeric text such as "0".
     */
    String thietBiDung_fk, ngaybatdau, ngayketthuc, trangThaiCongDoanChinh = "0", caLoGiaiDoan = "0", slmetheolenh = "0", trangthaigiaidoanCT = "0", soBieuDoChuan = "1";
    String kiemSoatQuaTrinh = "0", ThuTuCongDoan = "", isCDCanChiaNL = "", ThuTuGiaiDoan = "", MaxThuTuGiaiDoan = "";
    String[] mangme = null;
    /**
     * listPb is created eagerly, unlike the other lists, which stay null until they are assigned.
     */
    List<PhongBan> listPb = new ArrayList<>();
    String soLan = "1";
    String idnhapxuat = "";
    FancyButton btnGhichuPhu;
    String quyenduyetcongdoancanchia = "1";

    /**
     * Builds the fragment through a factory because Android recreates fragments with the
     * no-argument constructor, so anything passed to a constructor would be lost. The arguments
     * Bundle is kept across recreation.
     */
    public static FragmentCongDoanSanXuat newInstance(Constant constant) {
        FragmentCongDoanSanXuat fragmentDrama = new FragmentCongDoanSanXuat();
        final Bundle args = new Bundle();
        // Stored as Serializable, so Constant must implement Serializable. The key "constant" must
        // match the key used to read it back.
        args.putSerializable("constant", constant);
        fragmentDrama.setArguments(args);
        return fragmentDrama;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be called. Android throws SuperNotCalledException if a fragment's onCreate skips
        // it.
        super.onCreate(savedInstanceState);


    }
}
