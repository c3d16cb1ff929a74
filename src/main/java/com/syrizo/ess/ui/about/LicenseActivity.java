package com.syrizo.ess.ui.about;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.ui.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import m.ess2.R;

public class LicenseActivity extends BaseActivity {
    @Bind(R.id.license) TextView license;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abt_activity_license);
        // Binding must follow setContentView so that the license view exists.
        ButterKnife.bind(this);

        // license.txt is read as blocks: a name line, one ignored line, then body lines up to a
        // line that is exactly ",". Reading ends at end of file. Example: "A", "x",
        // "t1", "t2", "," gives "<b>A</b><br><br>t1<br>t2<br><br><br>".
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("license.txt")))) {
            String html = "";
            String str, lib;
            do {
                lib = br.readLine();
                // A file whose last block ends with "," has no further block.
                if (lib == null) break;

                // The second line of each block is skipped.
                br.readLine();

                StringBuilder sb = new StringBuilder();
                while((str = br.readLine()) != null) {
                    if(str.equals(",")) break;
                    sb.append(str).append("<br>");
                }

                html += "<b>" + lib + "</b>" + "<br>" + "<br>";
                html += sb.toString();

                /** 段落间距 */
                html += "<br>";
                html += "<br>";
            } while(str != null);
            license.setText(Html.fromHtml(html));
        } catch(IOException e) {
            e.printStackTrace();
            // A read failure shows "?" instead of any partial text.
            license.setText("?");
        }
    }
}
