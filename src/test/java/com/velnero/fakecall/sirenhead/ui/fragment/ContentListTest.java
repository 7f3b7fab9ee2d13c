/*
 * Checks the content list that Back opens from the privacy screen. It covers which adapter the
 * list gets: the native-ad wrapper, or the plain ContentAdapter under the land qualifier with an
 * empty native unit. It also checks column counts, row contents from the served configuration, and
 * where a click on an item leads. Rows are fetched through AppTest.row, which scrolls first,
 * because a RecyclerView has holders only for rows it has laid out.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.google.android.gms.ads.AdView;
import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.adapters.ContentAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentListTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void backShowsEveryItemInTheNativeAdWrapperWithABanner() {
        RecyclerView list = openList();
        assertTrue(shown() instanceof ExitFragment);
        assertEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
        assertTrue(activity.bannerContainer.getChildAt(0) instanceof AdView);
        assertTrue(list.getAdapter() instanceof AdmobNativeAdAdapter);
        // The wrapper reports exactly the five configured items.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        View row = row(list, 1).itemView;
        assertEquals("Siren Head at night \uD83C\uDFC6", text(row, R.id.textViewTitleContent));
        assertEquals("VIDEOCALL", text(row, R.id.textViewFormat));
        // The test accepts any rating from 4 to 5 inclusive, so it does not fix how the app
        // chooses one.
        float rating = ((RatingBar) row.findViewById(R.id.ratingBar)).getRating();
        assertTrue(rating >= 4 && rating <= 5);
        assertEquals("Siren Head mod", text(row(list, 2).itemView, R.id.textViewTitleContent));
        ImageView picture = row.findViewById(R.id.imageViewPicture);
        // The picture loads off the main thread, so waitFor keeps idling the looper until the
        // drawable is set.
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsThePlainListInTwoColumnsWithoutANativeUnitAndRowsTakeALongPress() throws IOException {
        // An empty admobNative value together with the land qualifier is expected to give the
        // plain ContentAdapter in two columns.
        serveConfiguration(json -> json.addProperty("admobNative", ""));
        RecyclerView list = openList();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(list.getAdapter() instanceof ContentAdapter);

        List<Integer> longPressed = new ArrayList<>();
        ((ContentAdapter) list.getAdapter()).setItemClickListener(new ContentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
            }

            @Override
            public void onItemLongClick(int position, View view) {
                longPressed.add(position);
            }
        });
        row(list, 1).itemView.performLongClick();
        assertEquals(List.of(1), longPressed);
    }

    @Test
    public void aVideoCallItemShowsAnInterstitialThenTheCallAndAnotherItemTheTutorial() {
        // Item 0 is a video call: opening it shows an interstitial first, as the impression log
        // records, and then VideoCallFragment.
        openItem(0);
        assertTrue(ShadowLog.getLogsForTag("MAINACTIVITY").stream()
                .anyMatch(log -> log.msg.equals("Ad recorded an impression.")));
        assertTrue(shown() instanceof VideoCallFragment);
        assertEquals("Siren Head", activity.currentContent.getTitle());

        // Back returns to the list, so the RecyclerView is looked up again from the activity. Item
        // 2 opens TutorialFragment instead.
        activity.onBackPressed();
        idleFor(100);
        RecyclerView list = activity.findViewById(R.id.recyclerViewMyContent);
        row(list, 2).itemView.performClick();
        idleFor(100);
        assertTrue(shown() instanceof TutorialFragment);
        assertNotNull(activity.currentContent);
        assertEquals("Siren Head mod", activity.currentContent.getTitle());
    }
}
