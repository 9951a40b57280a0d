/*
 * Saves an array's configuration by handing the blocking client factory and the cached object
 * bundle to a SaveConfig helper, which writes the chosen sections to a Writer. The no-argument
 * saveConfig writes all four sections to a file named from the array label and deletes that file
 * when saving fails. setAutoSaveConfig keeps an on/off flag and takes a baseline save only when it
 * turns on.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.SaveConfigUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;

import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacySaveConfigService  implements SaveConfigService{
	SymClientFactory client;
	ObjectBundleCache2  obCache;
	Logger debugLog;
	private boolean saveEnabled;

	public LegacySaveConfigService(LegacyStorageDevice device, ObjectBundleCache2  obCache, Logger debug) {
		client = device.blockingClientFactory;
		debugLog = debug;
		this.obCache = obCache;
	}

	/**
	 * The writer is left open for the caller to close; failures are logged and rethrown unchanged.
	 */
	public void saveConfig(Writer writer, boolean saveStorageArraySettings, boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology) throws SanModelException {
		
		SaveConfig saveHelper = new SaveConfig(client, this.obCache.getObjectBundle(), writer, this.debugLog);
		try{
			saveHelper.replicate(saveStorageArraySettings, saveVolConfig, saveLunMapping, saveTopology);;
		}catch (SanModelException e) {
			debugLog.log(Level.SEVERE, "Caught exception creating configuration file "+ e.getLocalizedMessage());
			throw e;
		}
		
	}
	
	public String getSaveConfigInfo() {		
		String arrayWwn = ByteUtils.getHexString(obCache.getObjectBundle().getSa().getSaData().getSaId().getWorldWideName());
		return arrayWwn;
	}
	
	public void setAutoSaveConfig(boolean enable) {
		String arrayWwn = getSaveConfigInfo();
		// save holds only while the flag is off and enable differs, so only an off-to-on call
		// saves: off then true saves, on then true just keeps the flag.
		boolean save = !saveEnabled && (saveEnabled != enable);
		if (save && enable) {
			// The flag is set before saving, so it stays on when the save fails, since that
			// exception is only logged; the file deletion below runs either way.
			saveEnabled = enable;
			try{
				this.saveConfig();
			}catch (SanModelException e) {
				debugLog.log(Level.SEVERE, "Caught exception creating baseline file "+e.getLocalizedMessage());
			}
			SaveConfigUtils.deleteCfgFiles(arrayWwn, false,  debugLog);
		}else {
			saveEnabled = enable;	
		}
		
	}
	
	public void saveConfig() throws SanModelException {
		
		String arrayname = UnicodeTranslator.getString((this.obCache.getObjectBundle().getSa().getSaData().getStorageArrayLabel().getValue()));
		String filename = SaveConfigUtils.getSaveCfgFileName(arrayname, this.debugLog);

		boolean success = false;
		FileWriter writer = null;
		try
		{
			writer = new FileWriter(filename);
			this.saveConfig(writer, true, true, true, true);
			success = true;
		} catch (Exception e)
		{
			success = false;
			SanModelException sme = SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorSavingConfig, e);
			this.debugLog.log(Level.SEVERE, sme.getMessage());
			throw sme;
		} finally
		{
			// A null writer means the file never opened, so nothing is closed or deleted;
			// otherwise a partial file is removed after an unsuccessful save.
			if (writer != null)
				try
				{
					writer.close();
					if(!success)
					{
						File f =  new File(filename);
						if (f.exists()){
							boolean result = f.delete();
							if(result==false )
								debugLog.log(Level.INFO, "Failed to delete file " + f.getName());
						}
					}
				} catch (Exception e)
				{
					debugLog.log(Level.SEVERE, "Caught exception "+ e.getLocalizedMessage());
				}
			debugLog.log(Level.INFO, "Save Configuration completed "+(success?"successfully":"unsuccessfully"));
		}	
	}

	public boolean isAutoSaveCfgEnabled() {
		return saveEnabled;
	}
}
