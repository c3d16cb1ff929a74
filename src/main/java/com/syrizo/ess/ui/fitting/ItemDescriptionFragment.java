/*
 * Shows a type's description and traits as formatted text. onCreateView resolves the type ID,
 * taking it from the Type object when one was given. It reads both strings from EVEDatabase, joins
 * them and renders the result as HTML in the bound TextView.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callania.Type;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.EVEDatabase;

import m.ess2.R;

public class ItemDescriptionFragment extends BaseFragment {

    private Type mItem;
    private int mTypeID;

    public static ItemDescriptionFragment newInstance(int typeID, Type item) {
        ItemDescriptionFragment fragment = new ItemDescriptionFragment();
        fragment.mTypeID = typeID;
        fragment.mItem = item;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Bind(R.id.textView)
    TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fit_fragment_item_desc, container, false);

        ButterKnife.bind(this, view);

        mTypeID = mItem == null ? mTypeID : mItem.typeID();
        String description = EVEDatabase.getInstance().getDescription(mTypeID);
        if (description == null) description = "";
        String traits = EVEDatabase.getInstance().getTraits(mTypeID);
        // Traits follow after a blank line; with no description they still begin with the two
        // newlines, which become two <br> tags.
        if (traits != null) {
            description += "\n\n" + traits;
        }

        // An empty result shows the no_description string instead. Otherwise each "|" becomes a
        // newline, and then every newline becomes <br> so Html.fromHtml keeps the breaks; "a|b"
        // renders as two lines.
        textView.setText(Html.fromHtml((TextUtils.isEmpty(description)
                ? inflater.getContext().getResources().getText(R.string.no_description).toString()
                : description.replaceAll("\\|", "\n")).replaceAll("\n", "<br>")));
        textView.setLinkTextColor(getResources().getColor(R.color.md_teal_200_color_code));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
