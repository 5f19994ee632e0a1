/*
 * Adds four doctors through the server's add call, three for E101 and one for E102, with birth,
 * anniversary and child dates falling today or tomorrow, then opens the events screen as E101. The
 * expected rows show that only the signed-in employee's doctors with at least one event today
 * appear. Each appears as three rows, birthday, anniversary and child birthday, showing the stored
 * date even when it is tomorrow's or empty. Anand (birthday today) and Beena (anniversary today)
 * give 3 + 3 = 6 rows.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorEventTest extends ServerTest {

    @Test
    public void eachDoctorWithAnEventTodayGivesThreeRows() throws Exception {
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; no zero padding is added, so 5 April gives
        // "4-5".
        String today = (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        // add() rolls the month and year over, so on 31 December tomorrow becomes "1-1".
        day.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1").put("doctor_dob", "1970-" + today)
                .put("doctor_anniversary", "1999-" + tomorrow).put("doctor_child", "2003-" + tomorrow));
        call(R.string.AddDoctor, doctor("E101", "Dr. Beena Shah", "S2").put("doctor_dob", "1980-" + tomorrow)
                .put("doctor_anniversary", "2006-" + today));
        // Chitra's only date is tomorrow, so she has no event today and must be left out.
        call(R.string.AddDoctor, doctor("E101", "Dr. Chitra Nair", "S3").put("doctor_dob", "1982-" + tomorrow));
        // Dev has a birthday today but belongs to E102, so E101's list must not show him.
        call(R.string.AddDoctor, doctor("E102", "Dr. Dev Joshi", "S4").put("doctor_dob", "1975-" + today));
        signIn("E101", "MR", "Ravi Kumar");
        DoctorEvent events = Robolectric.buildActivity(DoctorEvent.class).setup().get();
        ListView list = list(events);

        assertEquals(6, list.getAdapter().getCount());
        // Beena has no child date because doctor() leaves it empty, so her child birthday row
        // shows an empty date.
        String[][] rows = {{"1970-" + today, "Birthday", "Dr. Anand Rao"}, {"1999-" + tomorrow, "Anniversary", "Dr. Anand Rao"},
                {"2003-" + tomorrow, "Child Birthday", "Dr. Anand Rao"}, {"1980-" + tomorrow, "Birthday", "Dr. Beena Shah"},
                {"2006-" + today, "Anniversary", "Dr. Beena Shah"}, {"", "Child Birthday", "Dr. Beena Shah"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.TextViewDate));
            assertEquals(rows[i][1], text(row, R.id.TextViewEvent));
            assertEquals(rows[i][2], text(row, R.id.TextViewDoctorName));
        }
    }
}
