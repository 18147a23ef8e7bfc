package com.talvonex.hry.event;

/**
 * 邀请码等变更后通知刷新
 */
public class UpdateBlockDeal {
}
