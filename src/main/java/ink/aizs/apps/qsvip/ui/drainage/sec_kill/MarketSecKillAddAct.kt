package ink.aizs.apps.qsvip.ui.drainage.sec_kill

import ink.aizs.apps.qsvip.data.bean.drainage.sec.MarketSecKillAddBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.drainage.group.MarketGroupAddAct

/**
 * Creates a seckill campaign from a template's record, as MarketGroupAddAct creates a group one.
 */
class MarketSecKillAddAct : MarketGroupAddAct() {
    override fun title() = "新建摇一摇"

    override fun add() = ApiStore.create().drainageSecAdd(MarketSecKillAddBean(record.title, record.mainPhoto))
}
