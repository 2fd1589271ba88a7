/*
 * Shows a password change form with the name field prefilled from Constant.tennv. On submit it
 * sends the new password for the employee id in Constant.nvid to the DoiMatKhau web method.
 * newInstance stores the Constant in the argument bundle, and onCreateView reads it back and wires
 * the button. DoiMatKhau hands the request to MyAsyncTask, whose listener reports the reply and
 * closes the host activity.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import geso.salesuperp.trahynew.R;

import java.util.LinkedHashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;

public class FragmentDoiMatKhau extends Fragment {
    FancyButton btndoimk;
    EditText edimatkhaumoi, editten;
    Constant constant;

    public static FragmentDoiMatKhau newInstance(Constant constant) {
        FragmentDoiMatKhau fragment = new FragmentDoiMatKhau();
        Bundle args = new Bundle();
        // Stored under the "constant" key that onCreateView reads back.
        args.putSerializable("constant", constant);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDoiMatKhau() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_doimatkhau, container, false);
        constant = (Constant) getArguments().getSerializable("constant");
        editten = (EditText) rootview.findViewById(R.id.editten);
        edimatkhaumoi = (EditText) rootview.findViewById(R.id.edimatkhaumoi);
        btndoimk = (FancyButton) rootview.findViewById(R.id.btndoimk);
        editten.setText(Constant.tennv);
        btndoimk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is blocked with a toast when the field is empty, so no request is sent.
                if (edimatkhaumoi.getText().toString().length() <= 0) {
                    Toast.makeText(getContext(), "Vui lòng nhập mật khẩu", Toast.LENGTH_SHORT).show();
                } else {

                    DoiMatKhau(edimatkhaumoi.getText().toString().trim());
                }
            }
        });
        return rootview;
    }

    public void DoiMatKhau(String matkhau) {
        // LinkedHashMap keeps the two parameters in the order they are put.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nhanvienid", Constant.nvid);
        data.put("matkhau", matkhau);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "DoiMatKhau", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                // The success flag is not consulted: whatever text comes back is shown as a toast,
                // and the host activity is finished.
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } catch (Exception ex) {

                }
            }
        });
        exc.execute();
    }
}
