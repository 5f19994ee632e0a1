/*
 * Checks the brief and news screens against the data the test server starts with. Each list screen
 * loads its rows through a background task, so list() polls until the adapter is set before row()
 * builds a row view. Tapping a row's layout starts a detail screen; the test captures that intent
 * and builds the detail activity from it. The last test stops the server before the screen opens,
 * so the load fails and the user gets only a toast.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BriefAndNewsTest extends ServerTest {

    @Test
    public void briefsAreListedByTitleAndARowShowsItsDetail() throws Exception {
        // setup() runs create, start and resume, which is what starts the screen's load; the list
        // helper then polls until the adapter exists.
        ActivityBriefMain briefs = Robolectric.buildActivity(ActivityBriefMain.class).setup().get();
        ListView list = list(briefs);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("CME guide", text(row(list, 0), R.id.TextViewTitle));
        // The click goes to the row's own layout and not to the list's item click, because row()
        // builds the view through getView outside the list.
        row(list, 1).findViewById(R.id.LinearLayoutBrand).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent opened = shadowOf(briefs).getNextStartedActivity();
        assertEquals(ViewBrandDetail.class.getName(), opened.getComponent().getClassName());
        // The detail is built from the captured intent, so its title and description prove the
        // second row's data travelled in that intent.
        ViewBrandDetail detail = Robolectric.buildActivity(ViewBrandDetail.class, opened).setup().get();
        assertEquals("Camp guide", text(detail, R.id.TextViewTitle));
        assertEquals("Carry strips for fifty screenings.", text(detail, R.id.TextViewDescription));
    }

    @Test
    public void newsIsListedByDateAndTitleAndARowShowsTheWholeItem() throws Exception {
        HONewsMain news = Robolectric.buildActivity(HONewsMain.class).setup().get();
        ListView list = list(news);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2016-4-1 10:00", text(row(list, 0), R.id.TextViewDate));
        assertEquals("Quarter targets", text(row(list, 0), R.id.TextViewTitle));
        row(list, 1).findViewById(R.id.LinearLayoutHO).performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        ViewHONews item = Robolectric.buildActivity(ViewHONews.class, opened).setup().get();
        assertEquals("New brand launch", text(item, R.id.TextViewHONewsTitle));
        assertEquals("2016-4-5 09:30", text(item, R.id.TextViewDate));
        assertEquals("Cardiosafe launches in all cities next month.", text(item, R.id.TextViewDescription));
    }

    @Test
    public void withoutTheServerTheBriefsTellTheUser() throws Exception {
        // Stopped before the screen is built, so the brief request cannot connect.
        server.stop();
        Robolectric.buildActivity(ActivityBriefMain.class).setup();
        // The toast follows a request made off the main thread, so the test polls for it instead
        // of asserting at once.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some problem to get activity detail", ShadowToast.getTextOfLatestToast());
    }
}
