/*
 * Holds constants shared across the SDK; the enum ties each choice of settings file to the suffix
 * that AdcConfig inserts between adc and .properties.
 */
package net.talterel.sdk;

/**
 * SDK共通定数
 */
public interface AdcConstants {

	/*
	 * 設定ファイル番号（adc<サフィックス>.propertiesを読み込む）
	 */
	public enum PropertiesNumberEnum{
		DEFAULT(""),			//adc.properties
		OPTIONAL_FILE1("1"),	//adc1.properties
		OPTIONAL_FILE2("2"),
		OPTIONAL_FILE3("3"),
		OPTIONAL_FILE4("4"),
		OPTIONAL_FILE5("5");

		private final String suffix;

		PropertiesNumberEnum(String suffix){
			this.suffix = suffix;
		}

		public String getSuffix(){
			return suffix;
		}
	}
}
