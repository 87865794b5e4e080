/*
 * Handles an InviteFriend lookup for a user. If the query succeeds with no rows, it saves a new
 * record with the user as inviter and a count of zero. Existing rows and query errors leave things
 * as they are.
 */
package app.account

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.symevik.ninerecord.bean.InviteFriend
import com.symevik.ninerecord.bean.User

class InviteCheckListener(private val user: User) : FindListener<InviteFriend>(){
    override fun done(list: MutableList<InviteFriend>?, e: BmobException?) {
        if (e == null) {
            if (list!!.size > 0) {
                return
            } else {
                val mine = InviteFriend()
                mine.inviter = user
                mine.inviteFriendNum = 0
                mine.save(InviteSaveCallback())
            }
        }
    }
}
