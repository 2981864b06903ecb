package calrazo.bloodpressure.bluetooth.app;

import android.view.View;

/**
 * Saves the note typed in noteField only while it is visible, then always hides the field and
 * calls sendMail.
 */
class EditConfirmListener implements View.OnClickListener{
	final EditData editData;
	EditConfirmListener(EditData editData){
	            this.editData = editData;
	}
	@Override
	public void onClick(View view) {
	//set the note and update the database
		 if(editData.noteField.getVisibility()==View.VISIBLE){
			  editData.editMessage = editData.noteField.getText().toString();     
			 
			 	// An empty note is stored as "null_inedit", the marker for readings without a
			 	// note.
			 	if(editData.editMessage.equals("")){
		        	editData.editMessage="null_inedit";
					editData.dbHelper.updateContact(new ContactRecord(editData.recordId, editData.dia, editData.sys, editData.pulse, editData.editMessage,editData.time, editData.afib, editData.mam, editData.status));
		        }
			 	else
		    editData.dbHelper.updateContact(new ContactRecord(editData.recordId, editData.dia, editData.sys, editData.pulse, editData.editMessage,editData.time, editData.afib, editData.mam, editData.status));
		 	}
//hide the edittext view            
		 editData.noteField.setVisibility(View.GONE);
	  	editData.sendMail();
	}	
}
