/*
 * Binds views and event callbacks to an object by reflection: public fields and public methods
 * carrying an id annotation are matched against the view with that id found under a root view. The
 * init overloads run findViews and then setListeners on the same root. findViews assigns each
 * annotated field its view, and setListeners wraps each annotated method in one of the nested
 * listener classes, which calls the method back through Method.invoke with the event's arguments.
 * Item-selection and seek-bar annotations share one listener per view, so several methods can fill
 * separate callback slots of it; seek-bar listeners are tracked in a static map shared by every
 * bound object.
 */
package ru.jalvemex.oxygen.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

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

public class Oxygen {
    /**
     * Roots the search at fragment.getView(), which is null until the fragment has created its
     * view; with a null root every annotated member fails inside the loops with a printed
     * NullPointerException and nothing is bound, so call this after the view exists.
     */
    public static void init(Fragment fragment) {
        init(fragment, fragment.getView());
    }

    public static void init(android.app.Fragment fragment) {
        init(fragment, fragment.getView());
    }

    /**
     * Unlike the single-step Activity overloads below, which search the window's decor view, this
     * searches only the android.R.id.content subtree, so views in the decor outside the content
     * area are not found here.
     */
    public static void init(Activity activity) {
        init(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * Fields are filled before listeners are set, so by the time any callback can fire, the
     * annotated fields already hold their views.
     */
    public static void init(Object object, View root) {
        findViews(object, root);
        setListeners(object, root);
    }

    public static void findViews(Fragment fragment) {
        findViews(fragment, fragment.getView());
    }

    public static void findViews(android.app.Fragment fragment) {
        findViews(fragment, fragment.getView());
    }

    /**
     * The decor view is the window's top view and contains the content area, so this finds any
     * view from the activity's window, including ones outside the layout set with setContentView.
     */
    public static void findViews(Activity activity) {
        findViews(activity, activity.getWindow().getDecorView());
    }

    /**
     * Each field is handled in its own try, so one failing field is printed and skipped while the
     * rest are still bound.
     */
    public static void findViews(Object object, View root) {
        // getFields returns only public fields, inherited public ones included; a package-private
        // or private field with the annotation is never seen.
        Field[] fields = object.getClass().getFields();
        for (Field field : fields) {
            try {
                FindViewById findViewById = field.getAnnotation(FindViewById.class);
                if (findViewById != null) {
                    int id = findViewById.value();
                    // The annotation's value is used as the view id; findViewById searches the
                    // root and its descendants and returns the first match.
                    View view = root.findViewById(id);
                    // When no view has the id, the field is left unchanged rather than set to
                    // null, so an earlier value survives.
                    if (view != null) {
                        // Class.cast throws ClassCastException when the found view is not of the
                        // field's declared type, for example a Button id on a TextView-typed field
                        // is fine but a TextView id on a Button field fails; the exception is
                        // caught below and the field stays unchanged.
                        field.set(object, field.getType().cast(view));
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so binding never throws out of findViews; a missing
                // binding shows up later as a null field.
                e.printStackTrace();
            }
        }
    }

    public static void setListeners(Fragment fragment) {
        setListeners(fragment, fragment.getView());
    }

    public static void setListeners(android.app.Fragment fragment) {
        setListeners(fragment, fragment.getView());
    }

    public static void setListeners(Activity activity) {
        setListeners(activity, activity.getWindow().getDecorView());
    }

    /**
     * Each public method is checked against the annotations in a fixed order and only the first
     * one present is applied, because every later check sits in the else branch of the earlier
     * one. For example, a method carrying both OnClick and OnTouch gets only a click listener.
     */
    public static void setListeners(Object object, View root) {
        // getMethods returns public methods only, including inherited ones, so annotated methods
        // must be public to be bound; their order is not specified, which matters when two methods
        // claim the same view and event.
        Method[] methods = object.getClass().getMethods();
        for (Method method : methods) {
            try {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    int id = onClick.value();
                    View view = root.findViewById(id);
                    // setOnClickListener replaces any earlier click listener on the view, so if
                    // two methods use the same OnClick id only the one processed last takes
                    // effect.
                    if (view != null) {
                        view.setOnClickListener(new MethodOnClickListener(method, object));
                    }
                } else {
                    OnTouch onTouch = method.getAnnotation(OnTouch.class);
                    if (onTouch != null) {
                        int id = onTouch.value();
                        View view = root.findViewById(id);
                        if (view != null) {
                            // setOnTouchListener likewise replaces an earlier touch listener on
                            // that view.
                            view.setOnTouchListener(new MethodOnTouchListener(method, object));
                        }
                    } else {
                        OnCheckedChanged onCheckedChanged = method.getAnnotation(OnCheckedChanged.class);
                        if (onCheckedChanged != null) {
                            int id = onCheckedChanged.value();
                            // From here on the found view is cast to the type the event needs; a
                            // view of the wrong type raises ClassCastException and the continue
                            // skips this method without printing, moving on to the next method.
                            CompoundButton button;
                            try {
                                button = (CompoundButton) root.findViewById(id);
                            } catch (ClassCastException e) {
                                continue;
                            }
                            // A missing id yields null, which passes the cast, so this null check
                            // is what skips it.
                            if (button != null) {
                                button.setOnCheckedChangeListener(new MethodOnCheckedChangedListener(method, object));
                            }
                        } else {
                            BeforeTextChanged beforeTextChanged = method.getAnnotation(BeforeTextChanged.class);
                            if (beforeTextChanged != null) {
                                TextView textView;
                                int id = beforeTextChanged.value();
                                try {
                                    textView = (TextView) root.findViewById(id);
                                } catch (ClassCastException e) {
                                    continue;
                                }
                                if (textView != null) {
                                    // addTextChangedListener adds rather than replaces, so several
                                    // methods can watch one TextView, and running setListeners
                                    // twice on the same root registers each watcher twice and the
                                    // method then runs twice per edit.
                                    textView.addTextChangedListener(new MethodBeforeTextChangedListener(method, object));
                                }
                            } else {
                                OnTextChanged onTextChanged = method.getAnnotation(OnTextChanged.class);
                                if (onTextChanged != null) {
                                    TextView textView;
                                    int id = onTextChanged.value();
                                    try {
                                        textView = (TextView) root.findViewById(id);
                                    } catch (ClassCastException e) {
                                        continue;
                                    }
                                    if (textView != null) {
                                        // Each text phase gets its own watcher object, so a method
                                        // for onTextChanged and one for afterTextChanged on the
                                        // same view become two separate watchers.
                                        textView.addTextChangedListener(new MethodOnTextChangedListener(method, object));
                                    }
                                } else {
                                    AfterTextChanged afterTextChanged = method.getAnnotation(AfterTextChanged.class);
                                    if (afterTextChanged != null) {
                                        TextView textView;
                                        int id = afterTextChanged.value();
                                        try {
                                            textView = (TextView) root.findViewById(id);
                                        } catch (ClassCastException e) {
                                            continue;
                                        }
                                        if (textView != null) {
                                            textView.addTextChangedListener(new MethodAfterTextChangedListener(method, object));
                                        }
                                    } else {
                                        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                                        if (onItemClick != null) {
                                            AdapterView adapterView;
                                            int id = onItemClick.value();
                                            try {
                                                adapterView = (AdapterView) root.findViewById(id);
                                            } catch (ClassCastException e) {
                                                continue;
                                            }
                                            if (adapterView != null) {
                                                // setOnItemClickListener replaces any earlier
                                                // item-click listener on the adapter view.
                                                adapterView.setOnItemClickListener(new MethodOnItemClickListener(method, object));
                                            }
                                        } else {
                                            OnItemLongClick onItemLongClick = method.getAnnotation(OnItemLongClick.class);
                                            if (onItemLongClick != null) {
                                                AdapterView adapterView;
                                                int id = onItemLongClick.value();
                                                try {
                                                    adapterView = (AdapterView) root.findViewById(id);
                                                } catch (ClassCastException e) {
                                                    continue;
                                                }
                                                if (adapterView != null) {
                                                    // setOnItemLongClickListener replaces any earlier
                                                    // long-click listener on the adapter view.
                                                    adapterView.setOnItemLongClickListener(new MethodOnItemLongClickListener(method, object));
                                                }
                                            } else {
                                                OnItemSelected onItemSelected = method.getAnnotation(OnItemSelected.class);
                                                if (onItemSelected != null) {
                                                    AdapterView adapterView;
                                                    int id = onItemSelected.value();
                                                    try {
                                                        adapterView = (AdapterView) root.findViewById(id);
                                                    } catch (ClassCastException e) {
                                                        continue;
                                                    }
                                                    if (adapterView != null) {
                                                        // getFor returns the listener already on the view
                                                        // when it is one of these, so an OnItemSelected
                                                        // method and an OnNothingSelected method for the
                                                        // same id end up in two slots of one listener
                                                        // instead of overwriting each other.
                                                        MethodOnItemSelectedListener.getFor(adapterView).setOnItemSelected(method, object);
                                                    }
                                                } else {
                                                    OnNothingSelected onNothingSelected = method.getAnnotation(OnNothingSelected.class);
                                                    if (onNothingSelected != null) {
                                                        AdapterView adapterView;
                                                        int id = onNothingSelected.value();
                                                        try {
                                                            adapterView = (AdapterView) root.findViewById(id);
                                                        } catch (ClassCastException e) {
                                                            continue;
                                                        }
                                                        if (adapterView != null) {
                                                            // Fills the nothing-selected slot of the same shared
                                                            // listener used by OnItemSelected for this view.
                                                            MethodOnItemSelectedListener.getFor(adapterView).setOnNothingSelected(method, object);
                                                        }
                                                    } else {
                                                        OnProgressChanged onProgressChanged = method.getAnnotation(OnProgressChanged.class);
                                                        if (onProgressChanged != null) {
                                                            SeekBar seekBar;
                                                            int id = onProgressChanged.value();
                                                            try {
                                                                seekBar = (SeekBar) root.findViewById(id);
                                                            } catch (ClassCastException e) {
                                                                continue;
                                                            }
                                                            if (seekBar != null) {
                                                                // The three seek-bar annotations share one listener
                                                                // per bar through getFor; for example methods for
                                                                // progress, start and stop on one bar fill the three
                                                                // slots of a single listener.
                                                                MethodOnSeekBarChangeListener.getFor(seekBar).setOnProgressChanged(method, object);
                                                            }
                                                        } else {
                                                            OnStartTrackingTouch onStartTrackingTouch = method.getAnnotation(OnStartTrackingTouch.class);
                                                            if (onStartTrackingTouch != null) {
                                                                SeekBar seekBar;
                                                                int id = onStartTrackingTouch.value();
                                                                try {
                                                                    seekBar = (SeekBar) root.findViewById(id);
                                                                } catch (ClassCastException e) {
                                                                    continue;
                                                                }
                                                                if (seekBar != null) {
                                                                    MethodOnSeekBarChangeListener.getFor(seekBar).setOnStartTrackingTouch(method, object);
                                                                }
                                                            } else {
                                                                OnStopTrackingTouch onStopTrackingTouch = method.getAnnotation(OnStopTrackingTouch.class);
                                                                if (onStopTrackingTouch != null) {
                                                                    SeekBar seekBar;
                                                                    int id = onStopTrackingTouch.value();
                                                                    try {
                                                                        seekBar = (SeekBar) root.findViewById(id);
                                                                    } catch (ClassCastException e) {
                                                                        continue;
                                                                    }
                                                                    if (seekBar != null) {
                                                                        // A method with none of the supported annotations
                                                                        // falls through every branch and is left alone.
                                                                        MethodOnSeekBarChangeListener.getFor(seekBar).setOnStopTrackingTouch(method, object);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions other than the casts handled above, such as a null root, are printed
                // and the loop goes on with the next method.
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the bound method with the clicked view as its only argument, so the method must take a
     * single View-compatible parameter.
     */
    public static class MethodOnClickListener implements View.OnClickListener {

        private final Method method;
        private final Object target;

        public MethodOnClickListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            try {
                // Any failure, including a method whose parameters do not match or an exception
                // thrown by the method itself (wrapped by invoke), is rethrown unchecked with the
                // view named in the message.
                method.invoke(target, view);
            } catch (Exception e) {
                throw new RuntimeException("Error executing onClick for " + view.toString(), e);
            }
        }
    }

    /**
     * The bound method must take (View, MotionEvent) and return a boolean, which becomes the
     * listener's return value and so decides whether the touch is consumed.
     */
    public static class MethodOnTouchListener implements View.OnTouchListener {

        private final Method method;
        private final Object target;

        public MethodOnTouchListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                // A method returning void gives null from invoke; unboxing it throws
                // NullPointerException, which the catch turns into the RuntimeException below.
                return (Boolean) method.invoke(target, view, event);
            } catch (Exception e) {
                throw new RuntimeException("Error executing onTouch for " + view.toString(), e);
            }
        }
    }

    /**
     * The bound method receives the button and its new checked state, in that order.
     */
    public static class MethodOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
        private final Method method;
        private final Object target;

        public MethodOnCheckedChangedListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                method.invoke(target, buttonView, isChecked);
            } catch (Exception e) {
                throw new RuntimeException("Error executing onCheckedChanged for " + buttonView.toString(), e);
            }
        }
    }

    /**
     * Only beforeTextChanged forwards to the bound method; the other two TextWatcher callbacks are
     * empty, so one instance serves exactly one text phase.
     */
    public static class MethodBeforeTextChangedListener implements TextWatcher {
        private final Method method;
        private final Object target;

        public MethodBeforeTextChangedListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            try {
                // Arguments are passed in the TextWatcher order (text, start, count, after), so
                // the bound method must declare parameters matching that order.
                method.invoke(target, charSequence, start, count, after);
            } catch (Exception e) {
                // The message names the target object rather than the view, since only the target
                // is at hand here.
                throw new RuntimeException("Error executing beforeTextChanged in " + target.toString(), e);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Forwards only onTextChanged; the before and after callbacks do nothing.
     */
    public static class MethodOnTextChangedListener implements TextWatcher {
        private final Method method;
        private final Object target;

        public MethodOnTextChangedListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try {
                // Passes (text, start, before, count) in TextWatcher order; the bound method's
                // parameters must match.
                method.invoke(target, charSequence, start, before, count);
            } catch (Exception e) {
                throw new RuntimeException("Error executing onTextChanged in " + target.toString(), e);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Forwards only afterTextChanged, passing the Editable that holds the new text.
     */
    public static class MethodAfterTextChangedListener implements TextWatcher {
        private final Method method;
        private final Object target;

        public MethodAfterTextChangedListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                method.invoke(target, editable);
            } catch (Exception e) {
                throw new RuntimeException("Error executing afterTextChanged in " + target.toString(), e);
            }
        }
    }

    /**
     * The bound method receives (AdapterView, View, int position, long id); invoke boxes the
     * primitives and unboxes them again for the target's parameters.
     */
    public static class MethodOnItemClickListener implements AdapterView.OnItemClickListener {

        private final Method method;
        private final Object target;

        public MethodOnItemClickListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                method.invoke(target, adapterView, view, position, id);
            } catch (Exception e) {
                throw new RuntimeException("Error executing onItemClick for " + adapterView.toString(), e);
            }
        }
    }

    /**
     * The bound method must return a boolean; its value tells the adapter view whether the long
     * click was consumed, and a void method ends in the wrapping RuntimeException.
     */
    public static class MethodOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private final Method method;
        private final Object target;

        public MethodOnItemLongClickListener(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                return (Boolean) method.invoke(target, adapterView, view, position, id);
            } catch (Exception e) {
                throw new RuntimeException("Error executing onItemLongClick for " + adapterView.toString(), e);
            }
        }
    }

    /**
     * Holds two independent method and target pairs, one per callback, so both annotations can
     * feed one view's single item-selected listener slot.
     */
    public static class MethodOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private Method methodItem;
        private Method methodNothing;
        private Object targetItem;
        private Object targetNothing;

        public MethodOnItemSelectedListener() {
        }

        /**
         * Reuses the view's current listener only if it is one of these; any other listener
         * already set is replaced by a new empty one, which then drops the earlier listener's
         * callbacks.
         */
        public static MethodOnItemSelectedListener getFor(AdapterView view) {
            if (view.getOnItemSelectedListener() != null && view.getOnItemSelectedListener() instanceof MethodOnItemSelectedListener) {
                return (MethodOnItemSelectedListener) view.getOnItemSelectedListener();
            } else {
                MethodOnItemSelectedListener listener = new MethodOnItemSelectedListener();
                view.setOnItemSelectedListener(listener);
                return listener;
            }
        }

        /**
         * A second OnItemSelected method for the same view overwrites this pair, so only the last
         * one bound is called.
         */
        public void setOnItemSelected(Method method, Object target) {
            this.methodItem = method;
            this.targetItem = target;
        }

        /**
         * Likewise a later OnNothingSelected method for the view replaces the pair stored here.
         */
        public void setOnNothingSelected(Method method, Object target) {
            this.methodNothing = method;
            this.targetNothing = target;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // A slot left unset is a silent no-op, so a view bound only for nothing-selected
            // ignores selections and the reverse.
            if (methodItem != null && targetItem != null) {
                try {
                    methodItem.invoke(targetItem, adapterView, view, position, id);
                } catch (Exception e) {
                    throw new RuntimeException("Error executing onItemSelected for " + adapterView.toString(), e);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Passes only the adapter view, so the bound method takes one AdapterView parameter.
            if (methodNothing != null && targetNothing != null) {
                try {
                    methodNothing.invoke(targetNothing, adapterView);
                } catch (Exception e) {
                    throw new RuntimeException("Error executing onNothingSelected for " + adapterView.toString(), e);
                }
            }
        }
    }

    /**
     * Like the item-selected listener, one instance carries a separate method and target for each
     * of the three seek-bar callbacks.
     */
    public static class MethodOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Static, so one map is shared by every object bound through this class. Bars and their
         * listeners are held weakly, as a listener holds its target and so often the bar; each bar
         * keeps its own listener alive.
         */
        private static Map<SeekBar, WeakReference<MethodOnSeekBarChangeListener>> map;

        private Method methodChange;
        private Method methodStart;
        private Method methodStop;
        private Object targetChange;
        private Object targetStart;
        private Object targetStop;

        /**
         * The first call creates the map and falls through to make a listener. Later lookups
         * consult only the map, not the bar, so a listener that other code sets on the bar
         * afterwards is not noticed, and this keeps returning the stored one while it is held.
         */
        public static MethodOnSeekBarChangeListener getFor(SeekBar seekBar) {
            if (map == null) {
                map = new WeakHashMap<SeekBar, WeakReference<MethodOnSeekBarChangeListener>>();
            } else if (map.containsKey(seekBar)) {
                // containsKey has just found the bar, so get returns its reference; the
                // reference's own get is null once the listener has been collected.
                MethodOnSeekBarChangeListener stored = map.get(seekBar).get();
                // A collected listener is not returned; control falls through and a fresh one
                // replaces the map entry.
                if (stored != null) {
                    return stored;
                }
            }
            MethodOnSeekBarChangeListener listener = new MethodOnSeekBarChangeListener();
            // Installing the new listener replaces whatever seek-bar listener the bar had,
            // including one set by other code.
            seekBar.setOnSeekBarChangeListener(listener);
            // The bar is held as a weak key, so once nothing else references the bar its entry can
            // drop from the map.
            map.put(seekBar, new WeakReference<MethodOnSeekBarChangeListener>(listener));
            return listener;
        }

        /**
         * A later OnProgressChanged method for the same bar overwrites this pair; only the last
         * one bound is called.
         */
        public void setOnProgressChanged(Method method, Object target) {
            this.methodChange = method;
            this.targetChange = target;
        }

        /**
         * Overwritten by any later OnStartTrackingTouch method bound to this bar.
         */
        public void setOnStartTrackingTouch(Method method, Object target) {
            this.methodStart = method;
            this.targetStart = target;
        }

        /**
         * Overwritten by any later OnStopTrackingTouch method bound to this bar.
         */
        public void setOnStopTrackingTouch(Method method, Object target) {
            this.methodStop = method;
            this.targetStop = target;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Unset slots are skipped, so a bar bound only for stop-tracking ignores progress
            // changes. The bound method receives (SeekBar, int progress, boolean fromUser).
            if (methodChange != null && targetChange != null) {
                try {
                    methodChange.invoke(targetChange, seekBar, progress, fromUser);
                } catch (Exception e) {
                    throw new RuntimeException("Error executing onProgressChanged for " + seekBar.toString(), e);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The bound method takes the SeekBar alone; nothing happens when no start method was
            // bound.
            if (methodStart != null && targetStart != null) {
                try {
                    methodStart.invoke(targetStart, seekBar);
                } catch (Exception e) {
                    throw new RuntimeException("Error executing onStartTrackingTouch for " + seekBar.toString(), e);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Same rule for the stop callback: a single SeekBar argument, and a silent no-op when
            // unset.
            if (methodStop != null && targetStop != null) {
                try {
                    methodStop.invoke(targetStop, seekBar);
                } catch (Exception e) {
                    throw new RuntimeException("Error executing onStopTrackingTouch for " + seekBar.toString(), e);
                }
            }
        }
    }
}
