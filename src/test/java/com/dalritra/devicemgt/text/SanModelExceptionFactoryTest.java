package com.dalritra.devicemgt.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;

import java.io.IOException;

import org.junit.Test;

public class SanModelExceptionFactoryTest {

	@Test
	public void exceptionCarriesTagCodeAndTranslatedMessage() {
		IOException cause = new IOException("down");
		MsgInfo info = new MsgInfo(30L, EnumeratedMsgTag.FailedToRenameHost, "old", "new");
		DataConnectionException e = SanModelExceptionFactory.create(DataConnectionException.class, info, cause);
		assertSame(info, e.getMsgInfo());
		assertEquals(EnumeratedMsgTag.FailedToRenameHost, e.getMsgInfo().getTag());
		assertEquals(30L, e.getMsgInfo().getCode());
		assertEquals("Failed to rename host old to new.", e.getMessage());
		assertSame(cause, e.getCause());

		SanModelException plain = SanModelExceptionFactory.create(null, new MsgInfo(EnumeratedMsgTag.ApiError), cause);
		assertEquals(SanModelException.class, plain.getClass());
		assertEquals(0L, plain.getMsgInfo().getCode());
	}

	@Test
	public void everyTagHasItsOwnMessage() {
		for (EnumeratedMsgTag tag : EnumeratedMsgTag.values()) {
			assertNotEquals(tag.name(), SanModelExceptionFactory.create(tag).getMessage());
		}
	}
}
