package com.eltator.gamesdk.net.utilss.json;

import static org.junit.Assert.*;

import com.eltator.gamesdk.net.model.RegisterModel;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.junit.Test;

public class JsonUtilityTest {

    @Test
    public void fieldsAreFilledByNameFromTheClassAndItsParents() throws Exception {
        RegisterModel reg = (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class),
                "{\"ret\":\"0\",\"error\":7,\"msg\":null,\"uname\":\"a1\",\"other\":[1]}");
        assertEquals(0, reg.getRet());
        assertEquals(7, reg.getError());
        assertNull(reg.getMsg());
        assertEquals("a1", reg.getUname());
    }
}
