/*
 * Reads one properties resource from the class loader on first lookup, picked by the current
 * suffix, and answers every setting from that cached set. Changing the suffix drops the cache, so
 * the next lookup loads the newly named file.
 */
package net.talterel.sdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.talterel.sdk.AdcConstants;
import net.talterel.sdk.util.AdcLog;

/**
 * SDK設定
 * クラスパス上の adc<サフィックス>.properties からメディアIDと広告リストのURLを読み込む
 */
public class AdcConfig {

	private String propertiesSuffix = AdcConstants.PropertiesNumberEnum.DEFAULT.getSuffix();
	private Properties properties;

	/**
	 * 読み込む設定ファイルのサフィックスを設定する
	 * @param suffix AdcConstants.PropertiesNumberEnumのサフィックス
	 */
	public synchronized void setPropertiesSuffix(String suffix){
		this.propertiesSuffix = suffix;
		this.properties = null;
	}

	/**
	 * メディアID
	 */
	public String getMediaId(){
		return getProperties().getProperty("media_id");
	}

	/**
	 * 広告リストのURL
	 */
	public String getAdListUrl(){
		return getProperties().getProperty("ad_list_url");
	}

	private synchronized Properties getProperties(){
		if(properties == null){
			properties = new Properties();
			String name = "adc" + propertiesSuffix + ".properties";
			InputStream in = AdcConfig.class.getClassLoader().getResourceAsStream(name);
			if(in == null){
				AdcLog.error("設定ファイルがありません:" + name);
				// The empty set stays cached, so a missing file is logged once and every getter
				// returns null until the suffix changes.
				return properties;
			}
			try {
				properties.load(in);
				in.close();
			} catch (IOException e) {
				AdcLog.error(e.getMessage());
			}
		}
		return properties;
	}
}
