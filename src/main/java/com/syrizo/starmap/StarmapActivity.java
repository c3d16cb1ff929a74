/*
 * Loads each known-space system's position from the universe database once in onCreate, together
 * with the bounding box of x and z, and hands a libGDX renderer to the activity that draws every
 * system each frame. The system list, the bounds and the volatile active overlay are shared by the
 * UI thread and the render thread; the list and bounds are written before the map view exists.
 * Menu choices swap the overlay through setOverlay, and the overlay reports back through onLoaded,
 * onCancelled and onLoadFailed. Taps go through a GestureDetector to findNearest, which uses the
 * same projection the renderer uses.
 */
package com.syrizo.starmap;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication2;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.syrizo.aura.UniverseDatabase;
import com.syrizo.starmap.api.Kills;
import com.syrizo.starmap.api.Sovereignty;

import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

/**
 * Map of the known-space solar systems seen from above (x and z of the universe data), drawn by
 * libGDX. The options menu picks an overlay; a tap shows the nearest system's info dialog, which
 * the active overlay extends with its own section.
 */
public class StarmapActivity extends AndroidApplication2 implements AdditionCanvas.Callback {

    /**
     * Fallback colour that SovereigntyInfo.getColor returns for an alliance that has no colour
     * set.
     */
    private static final Color OTHER_ALLIANCE = new Color(0x9e9e9eff);
    /**
     * Start of the kill gradient at zero kills, and the colour of unheld systems under the
     * sovereignty overlay.
     */
    private static final Color DIM = new Color(0x424242ff);

    /**
     * Filled once in loadSolarSystems and only read afterwards: by the UI thread for hit tests and
     * by the render thread every frame.
     */
    private ArrayList<SolarSystem> mSolarSystems = new ArrayList<>();
    /**
     * Bounds over all loaded systems, used by project to scale and centre the map; they stay 0 if
     * the query returns no rows.
     */
    private double mMinX, mMaxX, mMinZ, mMaxZ;
    private View mRootView;
    private View mMapView;
    /**
     * Legend container of the sovereignty overlay; it is emptied and hidden whenever any other
     * overlay is active.
     */
    private ViewGroup mSovereigntyList;
    /**
     * Kept from onCreateOptionsMenu so setOverlay can tick the chosen item; it is null until the
     * menu has been created.
     */
    private Menu mMenu;
    /**
     * The active overlay, or null for none. Read by the render thread.
     */
    private volatile AdditionCanvas mCanvas;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the map view is created, so the renderer starts with the list and bounds
        // already complete.
        loadSolarSystems();

        mRootView = getLayoutInflater().inflate(R.layout.activity_starmap, null);
        setContentView(mRootView);
        mSovereigntyList = (ViewGroup) mRootView.findViewById(R.id.sovereignty_list);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Asks for 2x multisampling so the edges of the dots are smoothed.
        config.numSamples = 2;
        // The returned view hosts the GL surface; from here on MapRenderer is driven on the render
        // thread.
        mMapView = initializeForView(new MapRenderer(), config);
        ((ViewGroup) mRootView.findViewById(R.id.mapContainer)).addView(mMapView);

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector only goes on to report the tap if the down event is claimed here.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The map view's own size is passed so the hit test projects systems into the same
                // space the taps are measured in.
                SolarSystem selection = findNearest(e.getX(), e.getY(), mMapView.getWidth(), mMapView.getHeight());
                if (selection != null) {
                    showSolarSystemInfoDialog(selection);
                }
                return true;
            }
        });
        mMapView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    /**
     * Wormhole systems (IDs from 31000000) have no place on the map and are left out.
     */
    private void loadSolarSystems() {
        SQLiteDatabase database = new UniverseDatabase(this).getDatabase();
        // The left join keeps systems that have no region row; their regionName is then null.
        Cursor cursor = database.rawQuery(
                "select s.solarSystemID, s.solarSystemName, s.security, s.x, s.z, r.regionName" +
                        " from mapSolarSystems s left join mapRegions r on s.regionID = r.regionID" +
                        " where s.solarSystemID<31000000", null);
        while (cursor.moveToNext()) {
            SolarSystem solarSystem = new SolarSystem();
            solarSystem.id = cursor.getInt(0);
            solarSystem.name = cursor.getString(1);
            solarSystem.security = cursor.getDouble(2);
            solarSystem.x = cursor.getDouble(3);
            solarSystem.z = cursor.getDouble(4);
            solarSystem.regionName = cursor.getString(5);
            // The first row seeds the bounds so that min and max start from a real coordinate
            // instead of 0.
            if (mSolarSystems.isEmpty()) {
                mMinX = mMaxX = solarSystem.x;
                mMinZ = mMaxZ = solarSystem.z;
            }
            mMinX = Math.min(mMinX, solarSystem.x);
            mMaxX = Math.max(mMaxX, solarSystem.x);
            mMinZ = Math.min(mMinZ, solarSystem.z);
            mMaxZ = Math.max(mMaxZ, solarSystem.z);
            mSolarSystems.add(solarSystem);
        }
        // All rows have been copied into SolarSystem objects by now, so the cursor and database
        // are no longer needed.
        cursor.close();
        database.close();
    }

    /**
     * Position in a width x height view, y downwards: the map's bounding box is fitted into 90% of
     * the view and centred, north (larger z) up.
     */
    float[] project(SolarSystem solarSystem, int width, int height) {
        // Spans below 1 are treated as 1, so a zero span cannot divide by zero. Example: a
        // 1000x800 view with an x span of 4 and a z span of 2 gives min(250, 400) * 0.9 = 225
        // pixels per unit.
        double scale = 0.9 * Math.min(width / Math.max(mMaxX - mMinX, 1), height / Math.max(mMaxZ - mMinZ, 1));
        // x grows rightward from the view centre; y is subtracted because view y grows downward
        // while larger z has to appear higher.
        return new float[]{
                (float) (width / 2.0 + (solarSystem.x - (mMinX + mMaxX) / 2) * scale),
                (float) (height / 2.0 - (solarSystem.z - (mMinZ + mMaxZ) / 2) * scale)};
    }

    SolarSystem findNearest(float x, float y, int width, int height) {
        SolarSystem nearest = null;
        // Squared distances are compared, which picks the same winner without a square root; the
        // result is null only when no systems were loaded.
        float nearestDistance = Float.MAX_VALUE;
        for (SolarSystem solarSystem : mSolarSystems) {
            float[] p = project(solarSystem, width, height);
            float distance = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
            // The strict comparison keeps the earlier system in list order when two are equally
            // near.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = solarSystem;
            }
        }
        return nearest;
    }

    @SuppressLint("InflateParams")
    private void showSolarSystemInfoDialog(SolarSystem selection) {
        View view = getLayoutInflater().inflate(R.layout.dialog_solar_system_info, null);
        SSInfoDialogViewHolder holder = new SSInfoDialogViewHolder(view);
        // The region name is shown as is, and security is rounded to one decimal, so 0.46 shows as
        // 0.5.
        holder.tvInfo.setText(String.format("星域：%s\n安全等级：%.1f", selection.regionName, selection.security));
        // The volatile field is read once, so the null check and the call both see the same
        // overlay.
        AdditionCanvas canvas = mCanvas;
        if (canvas != null) {
            canvas.onShowSolarSystemInfoDialog(selection, holder);
        }
        new AlertDialog.Builder(this)
                .setTitle(selection.name)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_starmap, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only these five overlay items are handled here; any other item goes to the superclass.
        if (id == R.id.overlay_none || id == R.id.overlay_ship_kills || id == R.id.overlay_pod_kills
                || id == R.id.overlay_npc_kills || id == R.id.overlay_sovereignty) {
            setOverlay(id);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The kill overlays share one KillsCanvas, so switching between them does not load again.
     */
    private void setOverlay(int itemId) {
        if (itemId == R.id.overlay_none) {
            mCanvas = null;
        } else if (itemId == R.id.overlay_sovereignty) {
            // Picking sovereignty while it is already active keeps the existing canvas and its
            // loaded data rather than building a new one.
            if (!(mCanvas instanceof SovereigntyCanvas)) {
                mCanvas = new SovereigntyCanvas(this, mRootView, this);
            }
        } else {
            // A new KillsCanvas is built only when coming from a different overlay kind; the kind
            // is set every time after that, with the pod and NPC items mapping to POD and FACTION
            // and anything else to SHIP.
            if (!(mCanvas instanceof KillsCanvas)) {
                mCanvas = new KillsCanvas(this, this);
            }
            ((KillsCanvas) mCanvas).setKillsType(itemId == R.id.overlay_pod_kills ? KillsCanvas.POD
                    : itemId == R.id.overlay_npc_kills ? KillsCanvas.FACTION : KillsCanvas.SHIP);
        }
        // With sovereignty the legend is left as it is until onLoaded makes it visible.
        if (!(mCanvas instanceof SovereigntyCanvas)) {
            hideLegend();
        }
        if (mMenu != null) {
            // Skipped while the menu has not been created yet.
            mMenu.findItem(itemId).setChecked(true);
        }
    }

    private void hideLegend() {
        // Removing the rows, and not only hiding them, leaves the container empty when the
        // sovereignty overlay is built again.
        mSovereigntyList.removeAllViews();
        mSovereigntyList.setVisibility(View.GONE);
    }

    /**
     * A load that finishes after its overlay was left (cancelled, or another one chosen) must not
     * leave its legend behind.
     */
    @Override
    public void onLoaded() {
        if (mCanvas instanceof SovereigntyCanvas) {
            mSovereigntyList.setVisibility(View.VISIBLE);
        } else {
            hideLegend();
        }
    }

    @Override
    public void onCancelled() {
        // Going back to no overlay also hides the legend and ticks the none item once the menu
        // exists.
        setOverlay(R.id.overlay_none);
    }

    @Override
    public void onLoadFailed() {
        // A failed load is treated like a cancel, so the map returns to the security colours.
        setOverlay(R.id.overlay_none);
    }

    /**
     * Colour of a system's dot under the active overlay: security without one, red by the share
     * of the most kills of the chosen kind, or the holder's alliance colour.
     */
    Color getSystemColor(SolarSystem solarSystem) {
        AdditionCanvas canvas = mCanvas;
        // While kill data is still loading, getKillsInfos is null and the method falls through to
        // the security colours.
        if (canvas instanceof KillsCanvas && ((KillsCanvas) canvas).getKillsInfos() != null) {
            KillsCanvas killsCanvas = (KillsCanvas) canvas;
            Kills.KillsInfo info = killsCanvas.getKillsInfos().get(solarSystem.id);
            int kills = 0;
            int max = 0;
            if (killsCanvas.killsType == KillsCanvas.POD) {
                max = killsCanvas.maxPodKill;
                kills = info == null ? 0 : info.podKills;
            } else if (killsCanvas.killsType == KillsCanvas.FACTION) {
                max = killsCanvas.maxFactionKill;
                kills = info == null ? 0 : info.factionKills;
            } else {
                max = killsCanvas.maxShipKill;
                kills = info == null ? 0 : info.shipKills;
            }
            // lerp changes the colour it is called on, so DIM is copied first. Example: a maximum
            // of 40 with 10 kills gives 0.25, a quarter of the way to red; a maximum of 0 means no
            // kills anywhere, and every system stays DIM.
            return new Color(DIM).lerp(Color.RED, max == 0 ? 0 : (float) kills / max);
        }
        if (canvas instanceof SovereigntyCanvas && ((SovereigntyCanvas) canvas).getSovereigntyInfo() != null) {
            SovereigntyInfo info = ((SovereigntyCanvas) canvas).getSovereigntyInfo();
            Sovereignty sovereignty = info.getSovereignty(solarSystem.id);
            // Unheld systems, with no entry or allianceID 0, are DIM; a held system whose alliance
            // has no colour set gets OTHER_ALLIANCE.
            return sovereignty == null || sovereignty.allianceID == 0 ? DIM : info.getColor(sovereignty.allianceID);
        }
        // With no overlay, or no data yet: 0.45 and up is cyan, above 0 and below 0.45 is orange,
        // and 0 or below is red, so 0.3 is orange and 0.0 is red.
        if (solarSystem.security >= 0.45) {
            return Color.CYAN;
        }
        return solarSystem.security > 0 ? Color.ORANGE : Color.RED;
    }

    /**
     * Draws every system as a dot at its projected place, on the GL thread.
     */
    private class MapRenderer implements ApplicationListener {
        /**
         * Created in resize, when a GL context exists, and released in dispose.
         */
        private ShapeRenderer mShapeRenderer;

        @Override
        public void create() {
        }

        /**
         * Called before the first frame, once the GL surface exists.
         */
        @Override
        public void resize(int width, int height) {
            // resize can run again when the surface changes; the renderer is kept, and only its
            // projection is reset.
            if (mShapeRenderer == null) {
                mShapeRenderer = new ShapeRenderer();
            }
            // One unit per pixel across the surface, with the origin at the bottom left.
            mShapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
            mShapeRenderer.updateMatrices();
        }

        @Override
        public void render() {
            // Clears to black each frame before the dots are drawn.
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            int width = Gdx.graphics.getWidth();
            int height = Gdx.graphics.getHeight();
            mShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            for (SolarSystem solarSystem : mSolarSystems) {
                float[] p = project(solarSystem, width, height);
                // Colours are worked out again for every system each frame, so a change of overlay
                // or of its loaded data shows on the next frame.
                mShapeRenderer.setColor(getSystemColor(solarSystem));
                // libGDX's y axis points up
                mShapeRenderer.circle(p[0], height - p[1], 4);
            }
            mShapeRenderer.end();
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void dispose() {
            // The check covers a dispose that comes before any resize created the renderer.
            if (mShapeRenderer != null) {
                mShapeRenderer.dispose();
            }
        }
    }

    /**
     * One row of mapSolarSystems plus its region name; x and z are the universe coordinates the
     * map is drawn from.
     */
    public static class SolarSystem {
        public int id;
        public String name;
        public String regionName;
        public double security;
        public double x;
        public double z;
    }

    /**
     * Views of the solar system info dialog. The overlay's section (addition, with its divider)
     * starts hidden; the active canvas shows and fills it.
     */
    public static class SSInfoDialogViewHolder {
        TextView tvInfo;
        View divider;
        View addition;
        TextView tvTitle;
        TextView tvContent;

        /**
         * Looks up the five views once so that both the activity and the active overlay canvas can
         * fill them.
         */
        SSInfoDialogViewHolder(View view) {
            tvInfo = (TextView) view.findViewById(R.id.systemInfo);
            divider = view.findViewById(R.id.divider);
            addition = view.findViewById(R.id.addition);
            tvTitle = (TextView) view.findViewById(R.id.additionTitle);
            tvContent = (TextView) view.findViewById(R.id.additionContent);
        }
    }

    /**
     * Holder of each solar system and the colour given to each alliance; alliances without one
     * are drawn in a common grey.
     */
    public static class SovereigntyInfo {
        /**
         * Keyed by solar system ID; a later entry for the same system replaces an earlier one.
         */
        private SparseArray<Sovereignty> mSovereignties = new SparseArray<>();
        /**
         * Keyed by alliance ID and filled only through setColor.
         */
        private SparseArray<Color> mColors = new SparseArray<>();

        public SovereigntyInfo(List<Sovereignty> sovereignty) {
            for (Sovereignty s : sovereignty) {
                mSovereignties.put(s.solarSystemID, s);
            }
        }

        public void setColor(int allianceID, Color color) {
            mColors.put(allianceID, color);
        }

        public Color getColor(int allianceID) {
            return mColors.get(allianceID, OTHER_ALLIANCE);
        }

        /**
         * Null for a system nobody holds.
         */
        public Sovereignty getSovereignty(int solarSystemID) {
            return mSovereignties.get(solarSystemID);
        }
    }
}
