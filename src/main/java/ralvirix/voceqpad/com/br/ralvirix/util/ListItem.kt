/*
 * Base for list rows of several kinds; each subclass reports its kind through `type`, which takes
 * one of the companion's codes, 0 through 9.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

abstract class ListItem {

    abstract val type: Int

    companion object {
        val TYPE_HEADER = 0
        val TYPE_EVENT = 1
        val TYPE_CHECK = 2
        val TYPE_ADD_REMOVE = 3
        val TYPE_OBS = 4
        val TYPE_DESC = 5
        val TYPE_REWARD = 6
        val TYPE_PREMIO = 7
        val TYPE_CATEGORIA = 8
        val TYPE_BENEFICIO = 9
    }
}
