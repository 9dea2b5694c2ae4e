package com.bralevia.matrubharti.bites;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs C10-C12: follows and the people lists, profiles and blocking, my analytics. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

    private long me;
    private long ravi;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
        ravi = (Long) server.store.addUser("Ravi").get("user_id");
    }

    @Test
    public void aLikerFollowedFromTheLikeListIsInMyFollowingList() {
        Map<String, Object> bite = server.store.addBite(me, "My first bite", null, null);
        server.store.biteLikes.put((Long) bite.get("epost_id"), new ArrayList<>(List.of(ravi)));
        bite.put("totalLike", 1);
        HomeActivity home = BitesFeedTest.openBitesTab();
        BitesFeedTest.row(home.findViewById(R.id.recycle_home), "My first bite").findViewById(R.id.biteLikesCount).performClick();

        FollowersListActivity likers = launch(FollowersListActivity.class, nextStarted(home));
        TextView follow = BitesFeedTest.row(likers.findViewById(R.id.recycle_follower_list), "Ravi").findViewById(R.id.tv_follow_sign_otheruser);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        await(() -> server.store.follows.getOrDefault(me, List.of()).contains(ravi));

        MyAccountActivity account = launch(MyAccountActivity.class);
        await(() -> "1".contentEquals(((TextView) account.findViewById(R.id.tvFollowingValue)).getText()));
        account.findViewById(R.id.llFollowing).performClick();
        FollowersListActivity following = launch(FollowersListActivity.class, nextStarted(account));
        RecyclerView list = following.findViewById(R.id.recycle_follower_list);
        await(() -> findText(list, "Ravi") != null);
        assertTrue(findText(list, "Following") != null);
    }
}
