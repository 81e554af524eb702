/*
 * Demonstrates the library on a single screen. Oxygen.init binds the annotated fields and handler
 * methods to the inflated layout, a TextRecyclerAdapter feeds the RecyclerView, and an
 * ActionModeManager places a toolbar in the container view when select is clicked. Typing enables
 * the add button, adding appends the text and clears the field, and the mode's remove item drops
 * the first row and then finishes the mode.
 */
package ru.jalvemex.oxygen.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ru.jalvemex.oxygen.R;
import ru.jalvemex.oxygen.annotation.AfterTextChanged;
import ru.jalvemex.oxygen.annotation.FindViewById;
import ru.jalvemex.oxygen.annotation.OnClick;
import ru.jalvemex.oxygen.util.Oxygen;
import ru.jalvemex.oxygen.view.ActionMode;
import ru.jalvemex.oxygen.view.ActionModeManager;
import ru.jalvemex.oxygen.widget.TextRecyclerAdapter;

/**
 * An example app screen: type a name, add it to the list, then select and remove the first row.
 */
public class ExampleActivity extends AppCompatActivity implements ActionMode.Callback {

    @FindViewById(R.id.name)
    public EditText name;
    @FindViewById(R.id.add)
    public Button add;
    @FindViewById(R.id.list)
    public RecyclerView list;

    public TextRecyclerAdapter<String> adapter;
    public ActionModeManager modes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the AppCompat views
        // inflated afterwards.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        // init has to run after setContentView, because it looks the views up in the content;
        // name, add and list stay null until it has run.
        Oxygen.init(this);

        adapter = new TextRecyclerAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        modes = new ActionModeManager(this);
        modes.setContainer(R.id.container);
        modes.setToolbarLayout(R.layout.toolbar);
    }

    @AfterTextChanged(R.id.name)
    public void onNameChanged(Editable text) {
        // This runs after every edit, so the setText("") in onAdd disables the button again.
        add.setEnabled(text.length() > 0);
    }

    @OnClick(R.id.add)
    public void onAdd(View view) {
        adapter.add(name.getText().toString());
        name.setText("");
    }

    @OnClick(R.id.select)
    public void onSelect(View view) {
        modes.startActionMode(this);
    }

    @Override
    public void onCreateActionMode(ActionMode mode, MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.mode, menu);
        mode.setTitle("Select");
    }

    @Override
    public boolean onActionModeItemSelected(ActionMode mode, MenuItem item) {
        // Returning false reports any other item as not handled.
        if (item.getItemId() != R.id.remove) {
            return false;
        }
        // Always removes row 0. Finishing the mode then takes its toolbar out of the container,
        // which the test checks by expecting zero children.
        adapter.remove(0);
        mode.finish();
        return true;
    }

    /**
     * This screen needs none of the remaining callbacks, so they are left empty.
     */
    @Override
    public void onClickActionModeNavigation(ActionMode mode, View view) {
    }

    @Override
    public void onShowActionMode(ActionMode mode) {
    }

    @Override
    public void onHideActionMode(ActionMode mode) {
    }

    @Override
    public void onFinishActionMode(ActionMode mode) {
    }
}
