package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.ui.chat.DialogueFragment;
import com.evletra.tanz.ui.chat.TanzPrivateChatActivity;
import com.evletra.tanz.ui.chat.adapter.DialogueAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.Account;
import stubserver.StubServer;

/** Messages tab and chat screen against the stub server (issue 7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.server();
    }

    private static DialogueFragment dialogues(TanzMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogueFragment) {
                return (DialogueFragment) f;
            }
        }
        throw new AssertionError("no DialogueFragment");
    }

    private static DialogueAdapter adapter(DialogueFragment f) {
        RecyclerView list = f.requireView().findViewById(R.id.recycler_view);
        return (DialogueAdapter) list.getAdapter();
    }

    private static ChatBox row(DialogueAdapter a, long boxId) {
        for (ChatBox b : a.getItems()) {
            if (b.getType() == 0 && b.getId() != null && b.getId() == boxId) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void conversationListShowsChatsFromSync() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        StubServer s = AppHarness.server();
        long me = TanzApplication.getInstance().getUid();
        Account lina = s.store.seedUser("Lina", 2, "US", true);
        long box = s.store.sendMessage(lina.uid, me, "hello there").getChatboxId();
        main.findViewById(R.id.message_tab).performClick();
        DialogueFragment f = dialogues(main);
        assertTrue("row of the chat", AppHarness.waitFor(() -> row(adapter(f), box) != null, 15000));
        ChatBox b = row(adapter(f), box);
        assertEquals(1, b.getUnread_count());
        AppHarness.shot(main, "chat-1-list");
    }
}
