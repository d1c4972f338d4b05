/*
 * Manages the properties held by an Address store, shown in a drag-and-drop list with an inline
 * form and a context menu for adding, editing, reordering and deleting them. listProperty is the
 * same ArrayList the adapter shows, so drops and removals change both and are then saved with
 * address.update. After a form save or delete the list is reloaded and a new adapter set, since
 * getProperties replaces listProperty. currentAction switches the form buttons between add and
 * edit and decides which action-bar items are built, so most handlers end with
 * supportInvalidateOptionsMenu. Tapping a row opens TabNavigationActivity with that row's index.
 */
package com.raldazo.esc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.raldazo.esc.R;
import com.raldazo.esc.adapter.Property;
import com.raldazo.esc.view.DragListener;
import com.raldazo.esc.view.DragNDropListView;
import com.raldazo.esc.view.DropListener;
import com.raldazo.esc.view.RemoveListener;

import java.util.ArrayList;
import java.util.Map;

public class MyProperties extends SherlockFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private LinearLayout frmAdd;
    private DragNDropListView listviewProperty;
    /**
     * Shared by reference with the current adapter. Replacing this list requires creating a new
     * adapter, as onClick and delete do.
     */
    private ArrayList<Property> listProperty;
    private PropertyArrayAdapter adapterPropertyArray;
    private EditText editTextAddress = null;
    private EditText editTextHouseFlat = null;
    private EditText editTextPostcode = null;
    private TextView textViewTitle = null;
    private FormAddress frmAddress;
    private TextView textViewUUID = null;
    /**
     * currentAction is compared with ==, which works because it is only ever assigned one of these
     * two constants.
     */
    private static final String ACTION_ADD = "action_add";
    private static final String ACTION_EDIT = "action_edit";
    /**
     * Each activity instance starts in add mode; resetCurrentAction and the edit paths are the only
     * places that change it.
     */
    private String currentAction = ACTION_ADD;
    private static final int MENU_ADD = 1;
    private static final int MENU_SORT = 2;
    private static final int MENU_DEBUG = 3;
    private Address address;
    /**
     * Static and created lazily in showKeyboard; onDestroy clears it, so the next call fetches it
     * again.
     */
    private static InputMethodManager inputMethodMng;
    private Button buttonDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
        setContentView(R.layout.my_property);
        address = new Address(this.getBaseContext());
        address.setEditMode(false);
        setupActionBar();
        // Needs address from the line above, because getProperties reads the stored properties
        // through it.
        setupAddressList();
        setupForm();
        // Must follow setupForm, because it calls resetCurrentAction and toggleAddForm on the
        // buttonDelete and frmAdd views that setupForm looks up.
        checkForceAdd();
    }
    
    @Override
    protected void onDestroy() {
        if (inputMethodMng != null) {
            inputMethodMng = null;
        }
        if (frmAdd != null) {
            frmAdd = null;
        }
        if (listviewProperty != null) {
            listviewProperty = null;
        }
        if (listProperty != null) {
            listProperty = null;
        }
        if (adapterPropertyArray != null) {
            adapterPropertyArray = null;
        }
        if (address != null) {
            address = null;
        }
        
        super.onDestroy();
    }
    
    /**
     * Rebuilds listProperty as a new list from the stored map, whose keys are decimal positions. A
     * map of size 3 is read with keys "0", "1" and "2" in that order, so the list order comes from
     * the keys and not from the map's iteration order. A null map leaves the list empty.
     */
    private void getProperties() {
        Map<String,Property> mPropertityList = address.getProperties();
        listProperty = new ArrayList<Property>();
        if (mPropertityList != null) {
            for (int i=0;i<mPropertityList.size();i++) {
                listProperty.add(mPropertityList.get(""+i));
            }
        }
        
        
    }
    
    private void checkForceAdd() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getBoolean yields false when the extra is absent, so only an explicit true opens the
            // form.
            boolean forceAdd = bundle.getBoolean("forceAdd");
            if (forceAdd) {
                Log.i("xxx","force add");
                // do action add.
                setTitleForm(getString(R.string.add_property));
                // Forces add mode and hides the delete button before showing the form. The form
                // starts invisible, so toggleAddForm opens it and clears its fields.
                resetCurrentAction();
                toggleAddForm();
                supportInvalidateOptionsMenu();      
            }
        }
    }
    
    private void setupAddressList() {
        listviewProperty = (DragNDropListView) findViewById(R.id.listViewProperty);
        getProperties();
        adapterPropertyArray = new PropertyArrayAdapter(getBaseContext(), R.layout.row_property, listProperty);
        listviewProperty.setAdapter(adapterPropertyArray);
        registerForContextMenu(listviewProperty);
        if (listviewProperty instanceof DragNDropListView) {
            // The adapter reorders listProperty in place and the rows are redrawn. The new order
            // is then written back through address.update, so it survives the next reload.
            listviewProperty.setDropListener(new DropListener() {
                @Override
                public void onDrop(int from, int to) {
                    if (adapterPropertyArray != null) {                        
                        adapterPropertyArray.onDrop(from, to);
                        listviewProperty.invalidateViews();
                        
                        address.update(listProperty);
                    }
                }
            });
            // Same pattern as the drop listener: remove from the shared list, redraw, then
            // persist.
            listviewProperty.setRemoveListener(new RemoveListener() {
                @Override
                public void onRemove(int which) {
                    if (adapterPropertyArray != null) {
                        adapterPropertyArray.onRemove(which);
                        listviewProperty.invalidateViews();
                        address.update(listProperty);
                    }
                }
            });
            listviewProperty.setDragListener(new DragListener() {
                @Override
                public void onDrag(int x, int y, ListView listView) {
                }

                @Override
                public void onStartDrag(View itemView) {
                    // Hides the original row during the drag; onStopDrag makes it visible again.
                    itemView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStopDrag(View itemView) {
                    itemView.setVisibility(View.VISIBLE);
                }
            });
        }
        listviewProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("xxx","click at index : " + position);
                // The row position becomes addressIndex, so it must match the order getProperties
                // produced. This activity then finishes instead of staying on the back stack.
                Intent i1 = new Intent(MyProperties.this.getSupportActionBar().getThemedContext(), TabNavigationActivity.class);
                i1.putExtra("selectedTab", "home");
                i1.putExtra("addressIndex", position);
                MyProperties.this.startActivity(i1);
                MyProperties.this.finish();
            }
        });
    }
    
    private void setupForm() {

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        editTextAddress = (EditText) findViewById(R.id.editTextAddress);
        editTextHouseFlat = (EditText) findViewById(R.id.editTextHouseAndFlat);
        editTextPostcode = (EditText) findViewById(R.id.editTextPostcode);
        textViewUUID = (TextView) findViewById(R.id.textViewUUID);
        editTextAddress.setOnEditorActionListener(this);
        editTextHouseFlat.setOnEditorActionListener(this);
        editTextPostcode.setOnEditorActionListener(this);
        // FormAddress reads and writes these fields; this activity only decides when it adds,
        // updates, deletes or resets.
        frmAddress = new FormAddress(this, textViewUUID, editTextAddress, editTextHouseFlat, editTextPostcode);
        frmAdd = (LinearLayout) findViewById(R.id.addForm);
        // The form starts hidden until an add or edit action shows it. INVISIBLE is used, so its
        // layout space is kept.
        showAddForm(false);
        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        buttonDelete = (Button) findViewById(R.id.btnDelete);
        buttonDelete.setOnClickListener(this);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      if (v.getId()==R.id.listViewProperty) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle("Do you want action with " + listProperty.get(info.position).getAddress() + "?");
        String[] menuItems = getResources().getStringArray(R.array.context_menus);
        for (int i = 0; i<menuItems.length; i++) {
          // Each item's id and order are its index in R.array.context_menus; onContextItemSelected
          // relies on this to look the title back up.
          menu.add(Menu.NONE, i, i, menuItems[i]);
        }
      }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item){
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
      int menuItemIndex = item.getItemId();
      String[] menuItems = getResources().getStringArray(R.array.context_menus);
      // The chosen action is identified by its title text, compared case-insensitively with the
      // delete and edit strings, so the array entries must match those strings.
      String menuItemName = menuItems[menuItemIndex];
      int position = info.position;    
      // Captured before any removal, so its id is still available for clearing its checklist
      // preferences.
      Property p = listProperty.get(position);
      if (menuItemName.equalsIgnoreCase(getString(R.string.action_delete))) {
            listProperty.remove(position);
            String preferenceName = "sharedPrefs_ChecklistState_" + p.getId();
            // Each property's checklist state lives in its own preferences file named from its id,
            // and that file is cleared along with the property.
            this.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().clear().commit();
            adapterPropertyArray.notifyDataSetChanged();  
            address.update(listProperty);
            // With no property left the user is sent to Dashboard; this activity is not finished
            // here.
            if (address.getAll()==0) {
              Intent i = new Intent(getBaseContext(), Dashboard.class);
              this.startActivity(i);
            } 
        }else if (menuItemName.equalsIgnoreCase(getString(R.string.action_edit))) {
          // Enters edit mode for the long-pressed row. Unlike the row's edit icon, this path
          // leaves the delete button's visibility unchanged.
          currentAction = ACTION_EDIT;
          setTitleForm(getString(R.string.edit_property));
          showAddForm(true);
          frmAddress.prepareEditForm(p);
        }
      
      // Rebuilds the action bar, since the items depend on currentAction and on the property
      // count.
      supportInvalidateOptionsMenu();
      return true;
    } 
    
    private void resetCurrentAction() {
        currentAction = ACTION_ADD;
        buttonDelete.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same btnAdd saves a new property in add mode and updates the loaded one in edit
        // mode. btnDelete is only handled in edit mode.
        if (currentAction == ACTION_ADD) {
            if (id == R.id.btnAdd) {
                boolean isSaved = frmAddress.addAddress();
                // On a failed save the form stays open with the user's input, so it can be
                // corrected.
                if (isSaved) {
                    this.getProperties();
                    // A new adapter is needed because getProperties has just replaced listProperty
                    // with a new list.
                    adapterPropertyArray = new PropertyArrayAdapter(getBaseContext(), R.layout.row_property, listProperty);
                    listviewProperty.setAdapter(adapterPropertyArray);
                    showAddForm(false);
                    showKeyboard(false,frmAdd);
                }
            } else if (id == R.id.btnCancel) {
                showAddForm(false);
                showKeyboard(false,frmAdd);
                frmAddress.resetForm();
            }         
        } else {
            if (id == R.id.btnAdd) {
                boolean isSaved = frmAddress.updateAddress();
                if (isSaved) {
                    this.getProperties();
                    adapterPropertyArray = new PropertyArrayAdapter(getBaseContext(), R.layout.row_property, listProperty);
                    listviewProperty.setAdapter(adapterPropertyArray);
                    showAddForm(false);
                    showKeyboard(false,frmAdd);
                    // Only a successful update returns to add mode; on failure the form stays in
                    // edit mode.
                    resetCurrentAction();
                }
            } else if (id == R.id.btnDelete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);  
                  builder.setMessage("Are you sure you want to remove this property?")  
                       .setCancelable(false)  
                       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
                       @Override
                       public void onClick(DialogInterface dialog, int id) {  
                            // Runs only after the user confirms. The list, form and mode are
                            // updated only when deleteAddress reports success; the dialog closes
                            // either way.
                            boolean isRemoved = frmAddress.deleteAddress();
                            if (isRemoved) {
                                MyProperties.this.getProperties();
                                adapterPropertyArray = new PropertyArrayAdapter(getBaseContext(), R.layout.row_property, listProperty);
                                listviewProperty.setAdapter(adapterPropertyArray);
                                
                                if (address.getAll()==0) {
                                    // go to the dashboard when no property is left
                                    Intent i = new Intent(MyProperties.this.getBaseContext(), Dashboard.class);
                                    MyProperties.this.startActivity(i);
                                }
                                
                                showAddForm(false);
                                showKeyboard(false,frmAdd);
                                resetCurrentAction();
                            }                            
                            dialog.cancel();  
                       }  
                       })  
                       .setNegativeButton("No", new DialogInterface.OnClickListener() {  
                       @Override
                       public void onClick(DialogInterface dialog, int id) {  
                            dialog.cancel();  
                       }  
                       });  
                  AlertDialog alert = builder.create();  
                  alert.show();                                
            } else if (id == R.id.btnCancel) {
                showAddForm(false);
                showKeyboard(false,frmAdd);
                resetCurrentAction();
            }            
        }
        // Rebuilds the action bar for the possibly changed currentAction; onCreateOptionsMenu adds
        // no items while editing.
        supportInvalidateOptionsMenu();
    }

    /**
     * Removes through address.deleteLatest and reloads. Like the save paths, it needs a new
     * adapter for the replaced list.
     */
    public void delete() {
        address.deleteLatest();
        this.getProperties();
        adapterPropertyArray = new PropertyArrayAdapter(getBaseContext(), R.layout.row_property, listProperty);
        listviewProperty.setAdapter(adapterPropertyArray);
    }

    /**
     * Inner class, so its edit-icon handler can switch the activity's form state directly. It
     * keeps its own Address instance, which getView queries for the property count and edit mode
     * on every row.
     */
    class PropertyArrayAdapter extends ArrayAdapter<Property> {
        private Context ctx;
        private ArrayList<Property> listProperty;
        private Address address;

        public PropertyArrayAdapter(Context context, int textViewResourceId, ArrayList<Property> listProperty) {
            super(context, textViewResourceId, listProperty);
            this.ctx = context;
            this.listProperty = listProperty;
            this.address = new Address(context);
        }
        
        /**
         * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
          protected TextView textAddress;
          protected TextView textHouseAndFlat;
          protected TextView textPostcode;
          protected ImageView imgViewHome;
          protected ImageView imgViewManage;
          protected ImageView imgViewDrag;
        }

        @Override
        public int getCount() {
            // Counts the list passed in at construction, which is the activity's listProperty at
            // that time.
            return this.listProperty.size();
        }

        @Override
        public Property getItem(int position) {
            return this.listProperty.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.row_property, null);
                holder = new ViewHolder();
                holder.imgViewHome = (ImageView) view.findViewById(R.id.imgViewHome);
                holder.textAddress = (TextView) view.findViewById(R.id.textViewAddress);
                holder.textHouseAndFlat = (TextView) view.findViewById(R.id.textViewHouseAndFlat);
                holder.textPostcode = (TextView) view.findViewById(R.id.textViewPostcode);
                holder.imgViewDrag = (ImageView) view.findViewById(R.id.imgViewDrag);
                holder.imgViewManage = (ImageView) view.findViewById(R.id.imgViewEdit);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            
                    
            final Property p = this.listProperty.get(position);

            holder.textAddress.setText(p.getAddress());
            holder.textHouseAndFlat.setText(p.getHouseAndFlat());
            holder.textPostcode.setText(p.getPostcode());
              
            // With two or more properties the row shows the drag handle in sort mode and the home
            // icon otherwise. With zero or one property it always shows the home icon.
            if (address.getAll()>1) {                  
                if (address.getEditMode()) {
                    holder.imgViewHome.setVisibility(View.INVISIBLE);
                    holder.imgViewDrag.setVisibility(View.VISIBLE);
                }else{
                    holder.imgViewHome.setVisibility(View.VISIBLE);
                    holder.imgViewDrag.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imgViewHome.setVisibility(View.VISIBLE);
                holder.imgViewDrag.setVisibility(View.INVISIBLE);
            }
              
            // A new listener is attached on each bind and captures this row's property, so a
            // recycled row edits the property it currently shows.
            holder.imgViewManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                   
                    currentAction = ACTION_EDIT;
                    setTitleForm(getString(R.string.edit_property));
                    showAddForm(true);
                    frmAddress.prepareEditForm(p);
                    supportInvalidateOptionsMenu();
                    // Only this edit icon reveals the delete button; resetCurrentAction hides it
                    // again.
                    buttonDelete.setVisibility(View.VISIBLE);
                }
            });
            return view;
        }

        public void onRemove(int which) {
            // Positions outside the list are ignored.
            if (which < 0 || which >= listProperty.size())
                return;
            listProperty.remove(which);
        }

        /**
         * Moves one entry, and the target index applies to the shortened list. With [A, B, C],
         * from 0 to 2 first removes A to give [B, C], then inserts it at index 2, giving [B, C,
         * A].
         */
        public void onDrop(int from, int to) {
            Property temp = listProperty.get(from);
            listProperty.remove(from);
            listProperty.add(to, temp);
        }
    }

    private void setupActionBar() {
        ArrayAdapter.createFromResource(this.getSupportActionBar().getThemedContext(), R.array.locations,
                R.layout.sherlock_spinner_item).setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.title_myproperties));
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        // Enables the Up button, which onMenuItemSelected handles as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are built only in add mode, so the action bar is empty while editing. With more
        // than one property a sort item appears, titled done while sorting, and add is shown only
        // when not sorting. With zero or one property only add appears.
        if (currentAction == ACTION_ADD) {
            int size = address.getAll();
            if (size>1){
                String txtStatus = getString(R.string.action_sort);
                if (address.getEditMode()) {
                    txtStatus = getString(R.string.action_done);
                }else{
                    menu.add(Menu.NONE, MENU_ADD, Menu.NONE, getString(R.string.action_add))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);                    
                }
                menu.add(Menu.NONE, MENU_SORT, Menu.NONE, txtStatus).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }else{
                menu.add(Menu.NONE, MENU_ADD, Menu.NONE, getString(R.string.action_add))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);                
            }
        }        
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item){
        int itemId = item.getItemId();
        switch (itemId) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent i = new Intent(getBaseContext(), TabNavigationActivity.class);
                startActivity(i);
                finish();
                break;
            case MENU_ADD:
                setTitleForm(getString(R.string.add_property));
                resetCurrentAction();
                // Toggles rather than shows, so pressing add while the form is open hides it.
                toggleAddForm();
                supportInvalidateOptionsMenu();                
                break;
            case MENU_SORT:
                // Edit mode and the list's drag permission are flipped together. invalidateViews
                // then redraws the rows, so getView swaps the home icon and the drag handle.
                if (address.getEditMode()) {
                    address.setEditMode(false);
                    listviewProperty.setCanDrag(false);
                }else{
                    address.setEditMode(true);
                    listviewProperty.setCanDrag(true);
                }
                supportInvalidateOptionsMenu();
                listviewProperty.invalidateViews();
                break;
            case MENU_DEBUG:
                address.printList();
                break;
          }
        return super.onMenuItemSelected(featureId, item);
    }    
    
    private void showAddForm(Boolean status) {
        if (status) {
            frmAdd.setVisibility(View.VISIBLE);
        }else{
            frmAdd.setVisibility(View.INVISIBLE);
        } 
    }
    
    private void setTitleForm(String title) {        
        textViewTitle.setText(title);
    }
    
    private void toggleAddForm() {
        // Fields are cleared only when the form is opened, so each open starts blank.
        if (frmAdd.getVisibility()==View.VISIBLE) {
          frmAdd.setVisibility(View.INVISIBLE);
        }else{
          frmAdd.setVisibility(View.VISIBLE);
          if (frmAddress!=null) {
            frmAddress.resetForm();
          }          
        }        
    }
    
    public void showKeyboard(Boolean show, View v) {
      // Uses the given view for showSoftInput and its window token for hiding.
      if (inputMethodMng==null) {
        inputMethodMng = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
      }
      if (show) {            
          inputMethodMng.showSoftInput(v,0);
      }else{
          //start to hide a keyboard...
        inputMethodMng.hideSoftInputFromWindow(v.getWindowToken(), 0);        
      }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int id = v.getId();
        if (id == R.id.editTextAddress) {
            // Next moves focus in form order: address, then house and flat, then postcode; Done on
            // postcode hides the keyboard. Returning true consumes the action, and any other
            // action returns false for default handling.
            if (actionId==EditorInfo.IME_ACTION_NEXT) {
                editTextHouseFlat.requestFocus();
                return true;
            }
        }else if (id == R.id.editTextHouseAndFlat) {
            if (actionId==EditorInfo.IME_ACTION_NEXT) {
                editTextPostcode.requestFocus();
                return true;
            }
        }else if (id == R.id.editTextPostcode) {
            if (actionId==EditorInfo.IME_ACTION_DONE) {
                showKeyboard(false,v);
                return true;
            }
        }
        
        return false;
    }
}
