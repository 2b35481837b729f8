package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.valvonex.libndy.UiSupport;

class HintStateTest {
    @Test
    void clickingTheBoxTurnsTheHintOff() {
        JPanel tip = new JPanel();
        HintCheckBox box = new HintCheckBox("Tip", true, tip, "PageView", "TestHint");
        tip.add(box);
        assertEquals(0, UiSupport.getHintState("PageView", "TestHint"));
        box.doClick();
        assertEquals(1, UiSupport.getHintState("PageView", "TestHint"));
        assertFalse(tip.isVisible());
        assertFalse(box.isSelected());
    }
}
