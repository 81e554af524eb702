/*
 * Exercises Oxygen's annotation binding under Robolectric. setListeners wires each handler
 * annotation to the matching view listener, findViews fills FindViewById fields, and init does
 * both for an activity or a fragment. Handlers logs every callback into one buffer that take
 * drains, so each step compares exactly the events it caused. Fields and the owner classes probe
 * the edge rules: wrong types and unknown ids leave fields as they were, init on an activity
 * searches only its content while the explicit calls search the whole decor view, and fragments
 * search their own view. One test checks that binding does not keep the views reachable.
 */
package ru.jalvemex.oxygen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.jalvemex.oxygen.R;
import ru.jalvemex.oxygen.annotation.AfterTextChanged;
import ru.jalvemex.oxygen.annotation.BeforeTextChanged;
import ru.jalvemex.oxygen.annotation.FindViewById;
import ru.jalvemex.oxygen.annotation.OnCheckedChanged;
import ru.jalvemex.oxygen.annotation.OnClick;
import ru.jalvemex.oxygen.annotation.OnItemClick;
import ru.jalvemex.oxygen.annotation.OnItemLongClick;
import ru.jalvemex.oxygen.annotation.OnItemSelected;
import ru.jalvemex.oxygen.annotation.OnNothingSelected;
import ru.jalvemex.oxygen.annotation.OnProgressChanged;
import ru.jalvemex.oxygen.annotation.OnStartTrackingTouch;
import ru.jalvemex.oxygen.annotation.OnStopTrackingTouch;
import ru.jalvemex.oxygen.annotation.OnTextChanged;
import ru.jalvemex.oxygen.annotation.OnTouch;

@RunWith(RobolectricTestRunner.class)
public class OxygenTest {

    private FragmentActivity activity;

    /** Every method annotation, each writing what it got into the log. */
    public static class Handlers {
        /**
         * Every handler appends here, and each entry ends with a space, so one expected string
         * checks both the order and the count of calls.
         */
        final StringBuilder log = new StringBuilder();

        /**
         * Returns the log and empties it, so each assertion sees only the events since the
         * previous take.
         */
        String take() {
            String taken = log.toString();
            log.setLength(0);
            return taken;
        }

        @OnClick(R.id.button)
        public void click(View view) {
            log.append("click:").append(view.getId() == R.id.button).append(' ');
        }

        @OnTouch(R.id.button)
        public boolean touch(View view, MotionEvent event) {
            // Returns false, which leaves the event unconsumed so the view's own touch handling
            // still runs.
            log.append("touch:").append(event.getAction()).append(' ');
            return false;
        }

        @OnCheckedChanged(R.id.check)
        public void checked(CompoundButton button, boolean isChecked) {
            log.append("checked:").append(isChecked).append(' ');
        }

        @BeforeTextChanged(R.id.text)
        public void before(CharSequence s, int start, int count, int after) {
            log.append("before:").append(start).append(',').append(count).append(',').append(after).append(' ');
        }

        @OnTextChanged(R.id.text)
        public void on(CharSequence s, int start, int before, int count) {
            log.append("on:").append(s).append(',').append(start).append(',').append(before).append(',').append(count).append(' ');
        }

        @AfterTextChanged(R.id.text)
        public void after(Editable s) {
            log.append("after:").append(s).append(' ');
        }

        @OnItemClick(R.id.list)
        public void itemClick(AdapterView<?> parent, View view, int position, long id) {
            log.append("itemClick:").append(position).append(',').append(id).append(' ');
        }

        @OnItemLongClick(R.id.list)
        public boolean itemLongClick(AdapterView<?> parent, View view, int position, long id) {
            log.append("itemLongClick:").append(position).append(' ');
            // Returning true marks the long click as handled.
            return true;
        }

        @OnItemSelected(R.id.spinner)
        public void selected(AdapterView<?> parent, View view, int position, long id) {
            log.append("selected:").append(position).append(' ');
        }

        @OnNothingSelected(R.id.spinner)
        public void nothing(AdapterView<?> parent) {
            log.append("nothing ");
        }

        @OnProgressChanged(R.id.seek)
        public void progress(SeekBar bar, int progress, boolean fromUser) {
            log.append("progress:").append(progress).append(',').append(fromUser).append(' ');
        }

        @OnStartTrackingTouch(R.id.seek)
        public void start(SeekBar bar) {
            log.append("start ");
        }

        @OnStopTrackingTouch(R.id.seek)
        public void stop(SeekBar bar) {
            log.append("stop ");
        }
    }

    /** Field binding rules: a wrong type and an unknown id leave their fields as they were. */
    public static class Fields {
        @FindViewById(R.id.button)
        public Button button;
        /**
         * This uses the same id as button, but the view is a Button and not a CheckBox, so the
         * field must stay null.
         */
        @FindViewById(R.id.button)
        public CheckBox wrongType;
        /**
         * No view in the binding layout has this id, so the lookup finds nothing.
         */
        @FindViewById(R.id.outside)
        public View unknown;
        @FindViewById(R.id.check)
        public CheckBox check;
    }

    /** An owner of each kind: one field and one handler, to see which root it searches. */
    public static class OwnerActivity extends FragmentActivity {
        @FindViewById(R.id.button)
        public Button button;
        @FindViewById(R.id.outside)
        public View outside;
        public int outsideClicks;

        @OnClick(R.id.outside)
        public void clickOutside(View view) {
            outsideClicks++;
        }
    }

    public static class SupportFragment extends android.support.v4.app.Fragment {
        @FindViewById(R.id.button)
        public Button button;
        public int clicks;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            return inflater.inflate(R.layout.binding, container, false);
        }

        @OnClick(R.id.button)
        public void click(View view) {
            clicks++;
        }
    }

    public static class FrameworkFragment extends android.app.Fragment {
        @FindViewById(R.id.button)
        public Button button;
        public int clicks;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return inflater.inflate(R.layout.binding, container, false);
        }

        @OnClick(R.id.button)
        public void click(View view) {
            clicks++;
        }
    }

    @Before
    public void setUp() {
        // A bare FragmentActivity hosts the inflation and the fragments, and each test builds a
        // fresh one.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        // Runs pending main-looper work, such as layout and posted selection callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
    }

    @Test
    public void setListenersWiresEveryMethodAnnotation() {
        // The root is inflated without a parent and then set as content, so its views are attached
        // and can be laid out.
        View root = activity.getLayoutInflater().inflate(R.layout.binding, null);
        activity.setContentView(root);
        ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"});
        ListView list = root.findViewById(R.id.list);
        Spinner spinner = root.findViewById(R.id.spinner);
        list.setAdapter(items);
        // The spinner's items are kept in a mutable ArrayList because the test later clears the
        // adapter; the fixed-size list from Arrays.asList could not be cleared.
        ArrayAdapter<String> choices = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        spinner.setAdapter(choices);
        // Idling lays out the list so that getChildAt returns rows below.
        idle();
        Handlers handlers = new Handlers();
        Oxygen.setListeners(handlers, root);

        touch(root.findViewById(R.id.button), MotionEvent.ACTION_DOWN, 5);
        touch(root.findViewById(R.id.button), MotionEvent.ACTION_CANCEL, 5);
        root.findViewById(R.id.button).performClick();
        // Actions are logged as their integer codes: ACTION_DOWN is 0 and ACTION_CANCEL is 3.
        assertEquals("touch:0 touch:3 click:true ", handlers.take());

        ((CheckBox) root.findViewById(R.id.check)).setChecked(true);
        assertEquals("checked:true ", handlers.take());

        root.<android.widget.EditText>findViewById(R.id.text).setText("ab");
        // Setting "ab" on the empty field replaces 0 characters at offset 0 with 2, so every text
        // callback reports start 0, nothing removed and 2 added.
        assertEquals("before:0,0,2 on:ab,0,0,2 after:ab ", handlers.take());

        // performItemClick passes position 1 and id 1 straight to the handler, while the long
        // click goes through row 0's view.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.getChildAt(0).performLongClick();
        assertEquals("itemClick:1,1 itemLongClick:0 ", handlers.take());

        // Both selection slots share one listener: selecting and then emptying the spinner reach both.
        spinner.setSelection(1);
        idle();
        // Robolectric's spinner reports a selection at once, and the framework again after layout.
        assertTrue(handlers.take().matches("(selected:1 )+"));
        // Emptying the adapter leaves nothing to select, and after idling this produces a single
        // onNothingSelected.
        choices.clear();
        idle();
        assertEquals("nothing ", handlers.take());

        // The three seek bar slots share one listener too. The touch also moves the bar (fromUser
        // true), which is left out of the comparison.
        SeekBar seek = root.findViewById(R.id.seek);
        // A progress set from code is reported with fromUser false.
        seek.setProgress(5);
        touch(seek, MotionEvent.ACTION_DOWN, 10);
        touch(seek, MotionEvent.ACTION_UP, 10);
        assertEquals("progress:5,false start stop ", handlers.take().replaceAll("progress:\\d+,true ", ""));
    }

    /** Binds a layout to a handler that holds it, as an activity holds its views, and lets both go. */
    private WeakReference<View> bindAndDrop() {
        // root is final so the anonymous subclass can capture it in held, which gives the handler
        // a strong reference to the root the way an activity field would.
        final View root = activity.getLayoutInflater().inflate(R.layout.binding, null);
        Oxygen.setListeners(new Handlers() {
            final View held = root;
        }, root);
        // Only a weak reference leaves this method, so once it returns nothing in the test holds
        // the root or the handler strongly.
        return new WeakReference<>(root);
    }

    @Test
    public void seekBarBindingLetsItsViewsGo() throws InterruptedException {
        WeakReference<View> root = bindAndDrop();
        // Collection is requested up to 50 times with 20 ms pauses, about a second in total,
        // because a single System.gc call need not collect; the loop stops as soon as the
        // reference clears.
        for (int i = 0; i < 50 && root.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        // If binding had put the views or the handler somewhere longer-lived, the root would still
        // be reachable and this would fail.
        assertNull(root.get());
    }

    @Test
    public void findViewsSkipsWrongTypesAndUnknownIdsAndBindsTheRest() {
        View root = activity.getLayoutInflater().inflate(R.layout.binding, null);
        Fields fields = new Fields();
        View before = new View(activity);
        // The field is preset so the test can tell "left as it was" apart from "set to null".
        fields.unknown = before;
        Oxygen.findViews(fields, root);
        assertSame(root.findViewById(R.id.button), fields.button);
        assertSame(root.findViewById(R.id.check), fields.check);
        assertNull(fields.wrongType);
        assertSame(before, fields.unknown);
    }

    @Test
    public void activitySearchesItsDecorViewButInitOnlyItsContent() {
        // setup runs onCreate without any content, so the layout is set afterwards.
        OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class).setup().get();
        owner.setContentView(R.layout.binding);
        // The extra view goes into the decor view, outside the content, so that the two search
        // roots find different views.
        View outside = new View(owner);
        outside.setId(R.id.outside);
        ((ViewGroup) owner.getWindow().getDecorView()).addView(outside);

        Oxygen.init(owner);
        assertSame(owner.findViewById(R.id.button), owner.button);
        // init searched only the content, so outside got neither the field binding nor a click
        // listener; performClick returns false when no listener ran.
        assertNull(owner.outside);
        assertFalse(outside.performClick());

        // The single-argument findViews and setListeners search the whole decor view, so they
        // reach outside.
        Oxygen.findViews(owner);
        Oxygen.setListeners(owner);
        assertSame(outside, owner.outside);
        outside.performClick();
        assertEquals(1, owner.outsideClicks);
    }

    @Test
    public void fragmentsSearchTheirOwnView() {
        SupportFragment support = new SupportFragment();
        // commitNow runs onCreateView immediately, so getView is not null before init.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, support).commitNow();
        Oxygen.init(support);
        assertSame(support.getView().findViewById(R.id.button), support.button);
        support.button.performClick();
        // The field is cleared and bound again to show that findViews fills it from getView; the
        // second click goes through the newly set listener, bringing the total to 2.
        support.button = null;
        Oxygen.findViews(support);
        Oxygen.setListeners(support);
        support.button.performClick();
        assertEquals(2, support.clicks);

        // The framework Fragment is a separate class from the support one, so the same steps are
        // repeated for it.
        FrameworkFragment framework = new FrameworkFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, framework).commitNow();
        Oxygen.init(framework);
        assertSame(framework.getView().findViewById(R.id.button), framework.button);
        framework.button.performClick();
        framework.button = null;
        Oxygen.findViews(framework);
        Oxygen.setListeners(framework);
        framework.button.performClick();
        assertEquals(2, framework.clicks);
    }
}
