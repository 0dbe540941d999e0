/*
 * Runs the template-to-create flow for two modules in one loop: id "1" is checked against
 * server.groups and id "2" against server.seckills. Each pass opens ModelDetailAct and waits for
 * its bean. It taps the use button, builds whatever activity the started intent names, and saves
 * the form under a new title. It then expects exactly one new record that has the new title and
 * the template's mainPhoto.
 */
package ink.aizs.apps.qsvip.ui.drainage.group

import android.content.Intent
import ink.aizs.apps.qsvip.ServerTest
import ink.aizs.apps.qsvip.ui.drainage.model.ModelDetailAct
import kotlinx.android.synthetic.main.market_add_act.*
import kotlinx.android.synthetic.main.model_detail_act.button_mid
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MarketGroupAddActTest : ServerTest() {
    @Test
    @Suppress("UNCHECKED_CAST")
    fun createsGroupOrSeckillFromTheTemplate() {
        signIn()
        for ((id, records) in listOf("1" to server.groups, "2" to server.seckills)) {
            val model = Robolectric.buildActivity(ModelDetailAct::class.java, Intent().putExtra("id", id)).setup().get()
            // runCatching turns a bean getter that throws before the load into a false result, so
            // the wait ends only once the bean for this id is set.
            waitUntil { runCatching { if (id == "1") model.groupBean else model.secBean }.isSuccess }
            model.button_mid.performClick()
            val intent = nextStarted()
            // The target class is read from the started intent instead of being fixed, so one loop
            // covers the add screen for both ids.
            val screen = Class.forName(intent.component!!.className) as Class<MarketGroupAddAct>
            val act = Robolectric.buildActivity(screen, intent).setup().get()
            val template = records[0]
            assertEquals(template["title"].asString, act.market_title.text.toString())
            act.market_title.setText("周末特惠")
            act.market_save.performClick()
            waitUntil { act.isFinishing }
            assertEquals("创建成功", toast())
            // The records list starts with the template at index 0, so a size of 2 means the save
            // appended exactly one record.
            assertEquals(2, records.size)
            assertEquals("周末特惠" to template["mainPhoto"], records[1]["title"].asString to records[1]["mainPhoto"])
        }
    }
}
