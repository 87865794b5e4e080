/*
 * Save listener for the invite record that ignores both result and error.
 */
package app.account

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener

class InviteSaveCallback:SaveListener<String>(){
    override fun done(objectId: String?, e: BmobException?) {
    }
}
