// Stand-in for the Android host: starts the app the way a launcher does, under Robolectric, against
// the server stand-in, and prints what the first screen shows. Not a test; the README's start command
// runs it: mvn -q test -Dtest=AppStart
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StubServer.forApp().base);
        Activity activity = launch();
        // let the first requests finish
        ListView list = null;
        for (int i = 0; i < 500 && (list == null || list.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(com.talrelin.zkbdfyy.R.id.list_view);
            Thread.sleep(10);
        }
        StringBuilder screen = new StringBuilder("toolbar:");
        texts(activity.findViewById(com.talrelin.zkbdfyy.R.id.toolbar), screen);
        screen.append("\nbottom tabs:");
        texts(activity.findViewById(android.R.id.tabs), screen);
        screen.append("\nfind tabs:");
        texts(activity.findViewById(com.talrelin.zkbdfyy.R.id.tabs), screen);
        screen.append("\narticles:");
        for (int i = 0; list != null && i < list.getCount(); i++) {
            screen.append("\n  ").append(list.getAdapter().getView(i, null, list)
                    .<TextView>findViewById(com.talrelin.zkbdfyy.R.id.item_title).getText());
        }
        System.out.println(screen);
    }

    /** Resolves the manifest's launcher activity and starts it, as a launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // A launcher hands this intent to the system with the new-task flag set. Here no flag is
        // added, and Robolectric creates, starts and resumes the resolved class directly on the
        // calling thread.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
