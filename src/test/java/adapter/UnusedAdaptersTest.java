package adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import geso.salesuperp.trahynew.R;
import model.ItemLenhSanXuat;
import model.ThongBao;

import static org.junit.Assert.assertEquals;

/** The two adapters no screen uses show the rows they are given. */
@RunWith(RobolectricTestRunner.class)
public class UnusedAdaptersTest {
    @Test
    public void adaptersShowTheirRows() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CustomListAdapter notices = new CustomListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new ThongBao("Chưa duyệt", "LSX-0001", "Cốm vitamin C", "Pha chế", "Trộn", "ME01", "2026-12-17 08:00")));
        View row = notices.getView(0, null, parent);
        assertEquals("Chưa duyệt", text(row, R.id.tex1));
        assertEquals("2026-12-17 08:00", text(row, R.id.tex7));

        ItemLenhSanXuat item = new ItemLenhSanXuat();
        item.setMasp("NL01");
        item.setTensp("Tinh bột");
        item.setSldinhmuc("5");
        item.setSlthucte("4.9");
        CustomeItemSX items = new CustomeItemSX(null, Arrays.asList(item), RuntimeEnvironment.getApplication());
        row = items.getView(0, null, parent);
        assertEquals("Tinh bột", text(row, R.id.txttensp));
        assertEquals("4.9", text(row, R.id.txtslthucte));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
