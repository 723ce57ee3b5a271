package com.bralefen.pk.competition;

/**
 * The battle_report_update_rank part of a /sync/pull answer.
 */
public class BattleReportBoardItemPushEntity {
    public long version;

    public BattleReportBoardItemPushEntity() {
    }


    public long getVersion() {
        return version;
    }
}
