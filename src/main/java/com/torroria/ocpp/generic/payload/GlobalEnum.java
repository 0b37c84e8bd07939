/*
 * Groups the enums used across the simulator in one holder class. Enums with a string field pair
 * each constant with its protocol spelling, read through value() or getValue(); enums without one
 * can only be matched by constant name. Only AvailabilityType and ServerToEvseCalls turn a string
 * back into a constant, and both throw IllegalArgumentException for a name they do not know.
 */
package com.torroria.ocpp.generic.payload;

/**
 * The simulator's own names. Status enums copied from a protocol enum with valueOf(x.name()) carry
 * the generated constant names; those converted with fromValue(x.value()) carry the OCPP strings.
 */
public class GlobalEnum {

	/**
	 * Constant names do not follow the words of their values, e.g. BOOTNOTIFICATION against
	 * DIAGNOSTIC_STATUS_NOTIFICATION, so use value() for the action name sent on the wire.
	 */
	public enum Action {
		AUTHORIZE("Authorize"), BOOTNOTIFICATION("BootNotification"), DIAGNOSTIC_STATUS_NOTIFICATION("DiagnosticStatusNotification"),
		FIRMWARE_STATUS_NOTIFICATION("FirmwareStatusNotification"), HEARTBEAT("Heartbeat"), METERVALUES("MeterValues"),
		STARTTRANSACTION("StartTransaction"), STATUSNOTIFICATION("StatusNotification"), STOPTRANSACTION("StopTransaction");

		private final String value;

		Action(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	public enum ActionSuffix {
		REQUEST("Request"), RESPONSE("Response");

		private final String value;

		ActionSuffix(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * No string field, so conversion to or from the OCPP spelling has to go by constant name.
	 */
	public enum AuthorizationStatus {
		ACCEPTED, BLOCKED, EXPIRED, INVALID, CONCURRENT_TX
	}

	public enum AvailabilityStatus {
		ACCEPTED("Accepted"), REJECTED("Rejected"), SCHEDULED("Scheduled");

		private final String value;

		AvailabilityStatus(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	public enum AvailabilityType {
		INOPERATIVE("Inoperative"), OPERATIVE("Operative");

		private final String value;

		AvailabilityType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * A linear search that compares the OCPP spelling exactly and case-sensitively.
		 * "Operative" gives OPERATIVE; "operative", or null, matches nothing and ends in
		 * IllegalArgumentException.
		 */
		public static AvailabilityType fromValue(String value) {
			for (AvailabilityType type : values()) {
				if (type.value.equals(value)) {
					return type;
				}
			}
			throw new IllegalArgumentException(value);
		}
	}

	public enum ClearCacheStatus {
		ACCEPTED("Accepted"), REJECTED("Rejected");

		private final String value;

		ClearCacheStatus(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	public enum ConfigurationStatus {
		ACCEPTED("Accepted"), REJECTED("Rejected"), REBOOT_REQUIRED("RebootRequired"), NOT_SUPPORTED("NotSupported");

		private final String value;

		ConfigurationStatus(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	public enum DiagnosticsStatus {
		IDLE, UPLOADED, UPLOAD_FAILED, UPLOADING
	}

	public enum FirmwareStatus {
		DOWNLOADED, DOWNLOAD_FAILED, DOWNLOADING, IDLE, INSTALLATION_FAILED, INSTALLING, INSTALLED
	}

	public enum Generic {
		GENERIC_PAYLOAD
	}

	/**
	 * The values are the field names of a JSON frame, in the order of JsonReqResHandlerUtil's
	 * sequences.
	 */
	public enum JsonRequestParam {
		MESSAGE_TYPE_ID("MessageTypeId"), UNIQUE_ID("UniqueId"), ACTION("Action"), PAYLOAD("Payload");

		private final String value;

		JsonRequestParam(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * These are the first element of each JSON frame, kept as strings. A call frame starts with 2
	 * and a result frame with 3, as in the tests' "[2,..." and "[3,..." frames.
	 */
	public enum MessageTypeId {
		REQUEST_MESSAGE_TYPE_ID("2"), RESPONSE_MESSAGE_TYPE_ID("3"), RESPONSE_ERROR_MESSAGE_TYPE_ID("4");

		private final String value;

		MessageTypeId(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * The suffix -S marks the SOAP variant and -J the JSON variant, matching how the tests split
	 * their SOAP and JSON version lists.
	 */
	public enum OCPP_Version {
		OCPP15_S("OCPP1.5-S"), OCPP16_S("OCPP1.6-S"), OCPP15_J("OCPP1.5-J"), OCPP16_J("OCPP1.6-J");

		private final String value;

		OCPP_Version(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * The websocket subprotocol for a version string, e.g. "OCPP1.6-J" gives "ocpp1.6".
		 */
		public static String getVersion(String version) {
			// Keeps the text before the first '-' and lowercases it. A string with no '-' makes
			// indexOf return -1, so substring throws StringIndexOutOfBoundsException; null throws
			// NullPointerException.
			return version.substring(0, version.indexOf('-')).toLowerCase();
		}
	}

	public enum RegistrationStatus {
		ACCEPTED, PENDING, REJECTED
	}

	public enum RemoteStartStopStatus {
		ACCEPTED("Accepted"), REJECTED("Rejected");

		private final String value;

		RemoteStartStopStatus(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * The constants keep the mixed case of the call names, since valueOf only matches exact names.
	 */
	public enum ServerToEvseCalls {
		RemoteStart, RemoteStop, ChangeAvailability, ClearCache, GetConfiguration, ChangeConfiguration;

		/**
		 * The call named in a request body; a form-encoded body, "RemoteStart=", names it too.
		 */
		public static ServerToEvseCalls fromValue(String value) {
			// Removes every '=' before trimming, so "ClearCache=" and " ClearCache " both give
			// ClearCache. Any other name makes valueOf throw IllegalArgumentException, and null
			// throws NullPointerException.
			return valueOf(value.replace("=", "").trim());
		}
	}

	public enum Service {
		CHARGEPOINT, CENTRALSERVER
	}

	public enum ThreadName {
		HEARTBEAT, METERVALUE
	}
}
