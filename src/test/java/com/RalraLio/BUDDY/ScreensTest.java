/*
 * Opens each settings screen with Robolectric, then settles so the screens' list threads finish.
 * The tests check shown text, saved preferences, dialogs, toasts and started activities. Several
 * end by starting the overlay through Host to confirm that Buddy read the saved setting.
 */
package com.RalraLio.BUDDY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, each opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        Host.settle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shows(View v, int drawable) {
        // Compares constant states, which match when both drawables were loaded from the same
        // resource.
        return ((ImageView) v).getDrawable().getConstantState().equals(v.getContext().getDrawable(drawable).getConstantState());
    }

    private static View toggle(LinearLayout list, int row) {
        // Each row's toggle is its third child.
        return ((LinearLayout) list.getChildAt(row)).getChildAt(2);
    }

    private static void back(Activity a) {
        // Only the key-down event is sent; the screens are expected to act on it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void myBuddyShowsHisStatsAndRecords() {
        // The screen must show these seeded values, hunger 30 as "30%" and the balloon scores as
        // "2 : 3".
        Host.prefs().edit().putString("myName", "Bob").putInt("BUDDY:- HUNGER", 30).putInt("BUDDY:- SLEEPINESS", 20)
                .putInt("BUDDY:- BOREDUM", 10).putInt("APPLECATCH", 7).putInt("YOUBALLOON", 2).putInt("BUDDYBALLOON", 3)
                .putInt("CarnivalScore", 4).commit();
        myBuddy screen = open(myBuddy.class);
        assertEquals("Bob", text(screen, R.id.my_name));
        assertTrue(text(screen, R.id.my_age).endsWith("m "));
        assertEquals("30%", text(screen, R.id.my_hunger));
        assertEquals("20%", text(screen, R.id.my_tiredness));
        assertEquals("10%", text(screen, R.id.my_boredom));
        assertEquals("7", text(screen, R.id.my_apple_drop));
        assertEquals("2 : 3", text(screen, R.id.my_balloon_catch));
        assertEquals("4", text(screen, R.id.my_carnival_game));
    }

    /**
     * Depth-first search for the first EditText under v; returns null if there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void renameStoresANameAndRefusesAnEmptyOne() {
        myBuddy screen = open(myBuddy.class);
        screen.RENAME(null);
        // Confirming an empty name must show the enter_name toast and keep "Buddy"; "Rex" must
        // then be saved and shown.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(40);
        assertEquals(screen.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        assertEquals("Buddy", text(screen, R.id.my_name));
        screen.RENAME(null);
        editText(dialog().getWindow().getDecorView()).setText("Rex");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(40);
        assertEquals("Rex", Host.prefs().getString("myName", ""));
        assertEquals("Rex", text(screen, R.id.my_name));
    }

    @Test
    public void customiseStoresEachSliderAndPreviewsIt() {
        custom screen = open(custom.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.OVERLAY).getVisibility());
        int[] ids = {R.id.RED, R.id.GREEN, R.id.BLUE, R.id.BRIGHTNESS, R.id.TRANSPAR};
        String[] keys = {"RED", "GREEN", "BLUE", "BRIGHTNESS", "TRANS"};
        for (int i = 0; i < ids.length; i++) {
            SeekBar bar = screen.findViewById(ids[i]);
            // Each slider is set to 100 + i and saved under its key when tracking stops. The last
            // is TRANS at 104, which gives the preview an alpha of 104 / 255.
            bar.setProgress(100 + i);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(100 + i, Host.prefs().getInt(keys[i], 0));
        }
        SeekBar scale = screen.findViewById(R.id.SCALE);
        scale.setProgress(25);
        shadowOf(scale).getOnSeekBarChangeListener().onStopTrackingTouch(scale);
        // SCALE progress 25 is stored as 0.5f.
        assertEquals(0.5f, Host.prefs().getFloat("SCALE", 0), 0.001);
        ImageView buddy = screen.findViewById(R.id.Buddy);
        assertEquals(104 / 255f, buddy.getAlpha(), 0.001);
        assertNotNull(buddy.getColorFilter());
        Host.prefs().edit().putBoolean("PURCHASED", true).commit();
        // With PURCHASED set, a newly opened screen hides OVERLAY.
        assertEquals(View.GONE, open(custom.class).findViewById(R.id.OVERLAY).getVisibility());
    }

    @Test
    public void animationsListsThePacksAndTogglesAnOwnedOne() {
        animation screen = open(animation.class);
        LinearLayout list = screen.findViewById(R.id.lister);
        // The list must have 17 rows, the first headed by the special text in its child with id 0.
        // View 101 opens the Road Work Pack info dialog.
        assertEquals(17, list.getChildCount());
        assertEquals(screen.getString(R.string.special), ((TextView) list.getChildAt(0).findViewById(0)).getText().toString());
        list.findViewById(101).performClick();
        assertEquals("Road Work Pack", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        View roadWork = toggle(list, 2);
        assertTrue(shows(roadWork, R.drawable.disable));
        // Row 2's toggle must switch from disable to enable and save the pack as on; PURCHASED_Spy
        // must also read true afterwards.
        roadWork.performClick();
        assertTrue(Host.prefs().getBoolean("BUDDY:- Road Work Pack", false));
        assertTrue(shows(roadWork, R.drawable.enable));
        assertTrue(Host.prefs().getBoolean("PURCHASED_Spy", false));
    }

    @Test
    public void animationsLeadsUnownedPacksToTheirPlace() {
        animation screen = open(animation.class);
        LinearLayout list = screen.findViewById(R.id.lister);
        // Row 8 leads to the custom screen; row 5 opens an ACTION_VIEW intent and marks
        // PURCHASED_Angel; row 14 must fail its purchase with a toast and leave PURCHASED_Super
        // false.
        toggle(list, 8).performClick();
        assertEquals(custom.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = open(animation.class);
        list = screen.findViewById(R.id.lister);
        toggle(list, 5).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(Host.prefs().getBoolean("PURCHASED_Angel", false));
        toggle(list, 14).performClick();
        Host.settle();
        assertEquals("Purchase has failed", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.prefs().getBoolean("PURCHASED_Super", false));
    }

    @Test
    public void shortcutsPagesTheAppsAndHidesOneFromBuddysMenu() {
        Host.addApps(60);
        shortcuts screen = open(shortcuts.class);
        LinearLayout list = screen.findViewById(R.id.ScrollLayout);
        // 60 apps give two pages: 50 rows on the first, 11 children on the second.
        assertEquals(50, list.getChildCount());
        assertEquals("1/2", text(screen, R.id.pagenumber));
        screen.Next(null);
        screen.Next(null);
        Host.settle();
        assertEquals(50, list.getChildCount());
        screen.Next(null);
        Host.settle();
        assertEquals("2/2", text(screen, R.id.pagenumber));
        assertEquals(11, list.getChildCount());
        screen.Next(null);
        Host.settle();
        // Next from the last page wraps to 1/2, and Prev from the first wraps to 2/2.
        assertEquals("1/2", text(screen, R.id.pagenumber));
        screen.Prev(null);
        Host.settle();
        assertEquals("2/2", text(screen, R.id.pagenumber));
        screen.Prev(null);
        Host.settle();
        toggle(list, 0).performClick();
        String key = screen.packnameAR[0];
        // Toggling row 0 saves false under packnameAR[0]. No app in the overlay's menu may have a
        // package that, followed by "/", starts that key.
        assertFalse(Host.prefs().getBoolean(key, true));
        SOV sov = Host.sov(Host.start());
        android.widget.ListAdapter menu = ((android.widget.ListView) sov.findViewById(R.id.ScrollLayoutshort)).getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            assertFalse(key.startsWith(((android.content.pm.ResolveInfo) menu.getItem(i)).activityInfo.packageName + "/"));
        }
    }

    @Test
    public void accessoriesBrowseEquipAndSendToTheShop() {
        Accessories_Face face = open(Accessories_Face.class);
        // The item in use shows the selected button and refuses a second equip with a toast; Black
        // Moustache can be equipped and saves detail 1 in black.
        assertTrue(shows(face.userButton, R.drawable.selected_button));
        face.onButtonPress(null);
        assertEquals(face.getString(R.string.already_in_use), ShadowToast.getTextOfLatestToast());
        face.Right(null);
        assertEquals("Black Moustache", text(face, R.id.style_text));
        assertTrue(shows(face.userButton, R.drawable.equip_button));
        face.onButtonPress(null);
        assertEquals(1, Host.prefs().getInt("BUDDY:- Facial Detail", 0));
        assertEquals(0xFF000000, Host.prefs().getInt("BUDDY:- Facial Color", 0));
        assertTrue(shows(face.userButton, R.drawable.selected_button));
        face.Right(null);
        face.onButtonPress(null);
        // The next item leads to the custom screen instead of equipping.
        assertEquals(custom.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        face = open(Accessories_Face.class);
        face.Left(null);
        face.Left(null);
        assertEquals("Pink Shades", text(face, R.id.style_text));
        // Two steps left of the start reach Pink Shades, which offers buy-now. Its failed purchase
        // leaves Costume3_4 unset, and the list wraps, so 13 steps right return to it. The overlay
        // then still reads detail 1.
        assertTrue(shows(face.userButton, R.drawable.buynow_button));
        face.onButtonPress(null);
        Host.settle();
        assertEquals("Purchase has failed", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.prefs().getBoolean("Costume3_4", false));
        face.Right(null);
        assertEquals(" None", text(face, R.id.style_text));
        for (int i = 0; i < 12; i++) {
            face.Right(null);
        }
        assertEquals("Pink Shades", text(face, R.id.style_text));
        SOV sov = Host.sov(Host.start());
        assertEquals(1, Host.buddy(sov).facial_detail);
    }

    @Test
    public void eachAccessoryScreenStoresItsChoice() {
        Host.prefs().edit().putBoolean("PURCHASED", true).commit();
        Accessories_Headphones headphones = open(Accessories_Headphones.class);
        headphones.Right(null);
        headphones.onButtonPress(null);
        // One step right on headphones saves green, on the parachute black, and one step left on
        // the ball saves ball colour id 3; the overlay must read both colours.
        assertEquals(0xff00ff00, Host.prefs().getInt("BUDDY:- Music Color", 0));
        Accessories_Parachute parachute = open(Accessories_Parachute.class);
        parachute.Right(null);
        parachute.onButtonPress(null);
        assertEquals(0xff000000, Host.prefs().getInt("BUDDY:- Parachute Color", 0));
        Accessories_Ball ball = open(Accessories_Ball.class);
        ball.Left(null);
        ball.onButtonPress(null);
        assertEquals(3, Host.prefs().getInt("BUDDY:- Ball Color ID", 0));
        SOV sov = Host.sov(Host.start());
        assertEquals(0xff00ff00, Host.buddy(sov).music_color);
        assertEquals(0xff000000, Host.buddy(sov).parachute_color);
    }

    @Test
    public void backAfterAChangeAsksToApplyIt() {
        ShadowSettings.setCanDrawOverlays(true);
        Accessories_Face face = open(Accessories_Face.class);
        face.Right(null);
        face.onButtonPress(null);
        back(face);
        // After a change, back opens a dialog whose positive button starts ResetActivity; the
        // negative button must finish the screen without starting anything.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(40);
        assertEquals(ResetActivity.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        face.Right(null);
        face.Right(null);
        face.Right(null);
        face.onButtonPress(null);
        back(face);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(40);
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).getNextStartedActivity());
        myBuddy unchanged = open(myBuddy.class);
        // With nothing changed, back must finish the screen directly.
        back(unchanged);
        assertTrue(unchanged.isFinishing());
        for (Class<? extends Activity> screen : java.util.Arrays.asList(myBuddy.class, custom.class, animation.class, shortcuts.class,
                Accessories_Face.class, Accessories_Headphones.class, Accessories_Parachute.class, Accessories_Ball.class)) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            // A volume key must not finish any of the eight screens.
            shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.getName(), shown.isFinishing());
        }
    }
}
