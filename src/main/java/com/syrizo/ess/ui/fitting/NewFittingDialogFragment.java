/*
 * Dialog for starting a new fitting for one ship type: it lists that type's saved fittings, lets
 * the user open or delete them, and proposes a free default name in the text field. onCreateDialog
 * builds the view through createDialogView, which reads the type id from the arguments, loads the
 * fittings and attaches the list adapter. update reloads mExistingFittings whenever it may have
 * changed, and the adapter reads that field directly. The positive button creates a fitting with
 * the typed name and opens it, and a link opens the platform fittings screen for the same type.
 */
package com.syrizo.ess.ui.fitting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.model.ShipFittingInfo;
import com.syrizo.ess.ui.fittingPlatform.PlatformFittingsActivity;

import java.util.ArrayList;

import m.ess2.R;

public class NewFittingDialogFragment extends DialogFragment implements TextWatcher, DialogInterface.OnClickListener {

  private ListView mFittingsListView;

  private ArrayList<ShipFittingInfo> mExistingFittings;
  private EditText mFittingNameEditText;
  /**
   * Read from the typeID argument; it is -1 when that key is absent and keeps its default 0 when
   * no arguments were set.
   */
  private int mShipTypeId;

  public static NewFittingDialogFragment newInstance(int typeID) {

    NewFittingDialogFragment newFittingDialogFragment = new NewFittingDialogFragment();

    Bundle args = new Bundle();
    args.putInt("typeID", typeID);

    newFittingDialogFragment.setArguments(args);

    return newFittingDialogFragment;
  }

  public interface Callback {
    public void onCreateFitting(String shipName, String fittingName);
    public void onOpenFitting(String shipName, String fittingName);
    public void onFittingDelete(String shipName, String fittingName);
  }

  private Callback mCallback;

  private TextView mTvGoFittingPaltform;

  /**
   * update must run before the adapter is set, since getCount reads mExistingFittings, and before
   * setNextDefaultFittingName, which checks names against that list.
   */
  public View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_create_fitting, container);

    if (getArguments() != null) {
      mShipTypeId = getArguments().getInt("typeID", -1);
    }

    mFittingNameEditText = (EditText)v.findViewById(R.id.fitting_name);
    mFittingNameEditText.addTextChangedListener(this);

    mFittingsListView = (ListView) v.findViewById(R.id.list);
    mFittingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With no fittings the only row is the placeholder, so clicking it does nothing; otherwise
        // the row position indexes the list directly.
        if (!mExistingFittings.isEmpty()) {
          startActivity(FittingActivity.getOpenFittingIntent(getContext(), mExistingFittings.get(position).getId()));
        }
      }
    });
    update();
    mFittingsListView.setAdapter(new FittingsListAdapter());

    setNextDefaultFittingName();

    mTvGoFittingPaltform = (TextView) v.findViewById(R.id.goToFittingPlatform);
    mTvGoFittingPaltform.getPaint().setUnderlineText(true);
    mTvGoFittingPaltform.setOnClickListener(view -> {
      Intent intent = new Intent(getContext(), PlatformFittingsActivity.class);
      intent.putExtra("typeID", mShipTypeId);
    startActivity(intent);
    });

    return v;
  }

  /**
   * Replaces the list with a fresh query result. The first call, from createDialogView, runs
   * before any adapter is attached, so the notify step is skipped then.
   */
  private void update() {
    mExistingFittings =  AppAction.queryShipFittings(mShipTypeId);
    if (mFittingsListView.getAdapter() != null) {
      ((BaseAdapter) mFittingsListView.getAdapter()).notifyDataSetChanged();
    }
  }

  public class FittingsListAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    public FittingsListAdapter() {
      mInflater = LayoutInflater.from(getActivity());
    }

    // An empty list still shows one placeholder row.
    @Override
    public int getCount() {
      int size = mExistingFittings.size();
      if (size == 0) {
        size = 1;
      }

      return size;
    }

    @Override
    public Object getItem(int i) {

      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      View itemView;
      ImageView delImageView = null;
      // A recycled row may come from the placeholder, whose delete icon was hidden; position 0 is
      // where the placeholder sat, so the icon is made visible again there.
      if (view == null) {
        itemView = mInflater.inflate(R.layout.list_item_fitting, null);
        delImageView = (ImageView)itemView.findViewById(R.id.delete);
      } else {
        itemView = view;
        delImageView = (ImageView)itemView.findViewById(R.id.delete);
        if (position==0&&delImageView.getVisibility()!=View.VISIBLE){
          delImageView.setVisibility(View.VISIBLE);
        }
      }

      TextView fittingNameTextView = (TextView)itemView.findViewById(R.id.fitting_name);

      // INVISIBLE rather than GONE keeps the icon's space, so the placeholder row has the same
      // layout as a normal row.
      if (mExistingFittings.size() == 0) {
        fittingNameTextView.setText("没有找到装配");
        delImageView.setVisibility(View.INVISIBLE);
      } else {
        ShipFittingInfo shipFittingInfo = mExistingFittings.get(position);
        fittingNameTextView.setText(shipFittingInfo.getName());
        fittingNameTextView.setTag(shipFittingInfo);
        // Deletion asks for confirmation first; on confirm the fitting is removed by id and update
        // reloads the list and refreshes the rows.
        delImageView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

            new android.app.AlertDialog.Builder(getActivity())
                .setTitle(shipFittingInfo.getName())
                .setMessage("确定要删除此装配吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                    AppAction.deleteShipFitting(shipFittingInfo.getId());
                    update();
                  }
                })
                .setNegativeButton("返回", null)
                .create().show();
          }

        });

      }

      return itemView;
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Reloads on every start, so changes made while the dialog was in the background show once it
    // is visible again.
    update();
  }

  /**
   * Picks the lowest suffix whose name is not yet taken, checking suffixes 1 to 101; with names
   * ending in 1 and 2 taken, it proposes 3. If all 101 are taken it gives up and leaves the field
   * as it was. selectAll lets typing replace the proposal.
   */
  private void setNextDefaultFittingName() {
    int suffix = 1;
    if (mExistingFittings != null) {
      int i = 0;
      while (isExisting("新建装配" + suffix)) {
        suffix++;

        if (i == 100) {
          suffix = -1;
          break;
        }
        i++;
      }
    }

    if (suffix != -1) {
      mFittingNameEditText.setText("新建装配" + suffix);
      mFittingNameEditText.selectAll();
    }
  }

  /**
   * Exact, case-sensitive name comparison; a null list counts as no match.
   */
  private boolean isExisting(String fittingName) {
    if (mExistingFittings != null) {
      for (int i=0;i<mExistingFittings.size();i++) {
        if (mExistingFittings.get(i).getName().equals(fittingName)) {
          return true;
        }
      }
    }

    return false;
  }

  private int getExistingFittingCount() {

    return mExistingFittings == null ? 0 : mExistingFittings.size();
  }

    @Override
  public Dialog onCreateDialog(Bundle bundle) {

    // Both buttons route to this fragment's onClick.
    return new AlertDialog.Builder(getActivity())
        .setTitle("创建一个新的装配")
        .setView(createDialogView(getActivity().getLayoutInflater(), null, null))
        .setPositiveButton("创建", this)
        .setNegativeButton(android.R.string.cancel, this).create();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {


  }

  @Override
  public void afterTextChanged(Editable editable) {

  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {

    // An empty name only shows a toast. Otherwise the new fitting is stored for this ship type and
    // opened by its uuid before the dialog closes.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      String fittingName = mFittingNameEditText.getText().toString();
      if (fittingName == null || fittingName.length() == 0) {
        Toast.makeText(getActivity(), "装配名称不可为空", Toast.LENGTH_SHORT).show();
      } else {
        DBShipFitting sf = AppAction.newShipFitting(mShipTypeId, fittingName );
        startActivity(FittingActivity.getOpenFittingIntent(getContext(), sf.getUuid()));
        dismiss();
      }
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      dismiss();
    }
  }
}
