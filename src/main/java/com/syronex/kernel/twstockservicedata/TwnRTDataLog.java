/*
 * Keeps the 30 most recent data-log records in memory and mirrors them to a fixed-size binary file
 * under the base directory. Construction fills all 30 slots and reads them back from the file.
 * SetData shifts the window and writes it out in batches, and SaveData flushes any entries not yet
 * written. Other methods append timestamped text lines to a separate log and overwrite
 * single-packet snapshot files. Every I/O error is either swallowed or printed, never thrown.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class TwnRTDataLog {

	private String								basePath;
	private TwnRTStockMath						math;
	private TRS_STRUCT_DATA_LOG[]	data;
	/**
	 * Number of entries added since the window was last written; every save through SetData or
	 * SaveData resets it to zero.
	 */
	private int										count;

	/*--------------*/
	/* Constructors */
	/*--------------*/
	public TwnRTDataLog(TwStockServiceDataClient twnRTDataClient, String _path)
	{
		basePath = _path;
		count = 0;
		math = new TwnRTStockMath(null);
		// All slots are allocated up front so loading and SetData can fill existing objects in
		// place.
		data = new TRS_STRUCT_DATA_LOG[30];
		for (int i = 0; i < 30; i++)
			data[i] = new TRS_STRUCT_DATA_LOG();

		loadFromFile();
	}

	public TwnRTDataLog(TwFutureStockServiceDataClient twnRTDataClient, String _path)
	{
		basePath = _path;
		count = 0;
		math = new TwnRTStockMath(null);
		data = new TRS_STRUCT_DATA_LOG[30];
		for (int i = 0; i < 30; i++)
			data[i] = new TRS_STRUCT_DATA_LOG();

		loadFromFile();
	}

	/*----------------------*/
	/* Methods for Variable */
	/*----------------------*/
	private void loadFromFile()
	{
		String filename = basePath + "/" + "twndatalog.dat";
		RandomAccessFile f = null;

		try {
			// Mode "rw" creates the file if it is missing, so the first run reads from an empty
			// file.
			f = new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (f == null)
			return;

		byte[] buffer = new byte[TRS_STRUCT_DATA_LOG.getSize()];
		for (int i = 0; i < 30; i++) {
			try {
				if (i == 0)
					f.seek(0);
				// Each read moves the file pointer on by one record. At end of file the buffer is
				// left unchanged, so a short or empty file decodes into the remaining slots from
				// the zero-filled buffer or from the last full record.
				f.read(buffer);
			} catch (IOException e) {
			}
			data[i].setBytes(buffer, 0, math);

		}
		try {
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void saveToFile()
	{
		String filename = basePath + "/" + "twndatalog.dat";

		boolean result = false;
		File f = new File(filename);
		if (f.exists() == false) {
			try {
				f.createNewFile();
				result = true;
			} catch (IOException e) {
			}
		} else
			result = true;

		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			result = false;
		}

		if (result == false)
			return;

		long filePointer = 0;
		byte[] buffer = new byte[TRS_STRUCT_DATA_LOG.getSize()];
		for (int i = 0; i < 30; i++) {
			try {
				data[i].getBytes(buffer, math);
				if (i == 0)
					file.seek(0);
				file.write(buffer);
			} catch (IOException e) {
			}
			// Accumulates 30 times the record size so that setLength below trims any trailing
			// bytes from a longer, older file.
			filePointer += TRS_STRUCT_DATA_LOG.getSize();
		}
		try {
			file.setLength(filePointer);
			file.close();
		} catch (IOException e) {
		}

	}

	/*----------------------*/
	/* Methods for Data Log */
	/*----------------------*/
	public void SetData(TRS_STRUCT_DATA_LOG _data)
	{
		// Shift the older entries down one slot and append the new entry at the end
		for (int i = 0; i < 30 - 1; i++) {
			// Fields are copied rather than slot references being shifted, so each slot stays a
			// distinct object and the last slot can be overwritten without altering the slot
			// before it.
			data[i].Type = data[i + 1].Type;
			data[i].Date = data[i + 1].Date;
			data[i].Time = data[i + 1].Time;
			data[i].Data1 = data[i + 1].Data1;
			data[i].Data2 = data[i + 1].Data2;
			data[i].Data3 = data[i + 1].Data3;
			data[i].Data4 = data[i + 1].Data4;
			data[i].Data5 = data[i + 1].Data5;
		}
		data[30 - 1].Type = _data.Type;
		data[30 - 1].Date = _data.Date;
		data[30 - 1].Time = _data.Time;
		data[30 - 1].Data1 = _data.Data1;
		data[30 - 1].Data2 = _data.Data2;
		data[30 - 1].Data3 = _data.Data3;
		data[30 - 1].Data4 = _data.Data4;
		data[30 - 1].Data5 = _data.Data5;

		// Flush to disk every 10 entries, or at once for entries of type 3
		count++;
		// Example: nine ordinary entries stay in memory only, and the tenth triggers a write. An
		// entry of type 3 is written at once, whatever the count.
		if (count >= 10
				|| _data.Type == 3) {
			saveToFile();
			count = 0;
		}
	}

	public void SaveData()
	{
		// Writes only when entries are pending, so calling it twice in a row costs a single write.
		if (count > 0)
			saveToFile();
		count = 0;
	}

	/*----------------------------------*/
	/* For Other Utilities (Total Data) */
	/*----------------------------------*/
	public void SetDataLog(String _message)
	{
		String filename = basePath + "/" + "datalog.dat";

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		int curDate = year * 10000 + month * 100 + day;
		// Values are packed as decimal digits without padding, so 9:05:07 becomes 90507, a
		// five-digit number.
		int curTime = hour * 10000 + minute * 100 + second;

		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (f == null)
			return;

		try {
			// Seeking to the current length appends the line, keeping earlier log lines.
			long filePointer = f.length();
			String log = "" + curDate + " " + curTime + " " + _message;
			f.seek(filePointer);
			// The message is encoded with the platform default charset.
			f.write(log.getBytes());
			f.write("\n".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				f.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void SaveRequestFile(TRS_STRUCT_PACKET_DATA _packet)
	{
		String filename = basePath + "/" + "twnrequestdata.dat";

		boolean result = false;
		File f = new File(filename);
		if (f.exists() == false) {
			try {
				f.createNewFile();
				result = true;
			} catch (IOException e) {
			}
		} else
			result = true;

		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			result = false;
		}

		if (result == false)
			return;

		long filePointer = 0;
		byte[] buffer = new byte[_packet.getBytesSize()];
		try {
			_packet.getBytes(buffer, math);
			// The file is rewritten from offset 0 and truncated to this length, so it holds only
			// the latest packet and no bytes left from a longer earlier one.
			filePointer = buffer.length;
			file.seek(0);
			file.write(buffer);
		} catch (IOException e) {
		}

		try {
			file.setLength(filePointer);
			file.close();
		} catch (IOException e) {
		}

	}

	public void SavePacketFile(TRS_STRUCT_PACKET_DATA _packet)
	{
		String filename = basePath + "/" + "twnpacketdata.dat";

		boolean result = false;
		File f = new File(filename);
		if (f.exists() == false) {
			try {
				f.createNewFile();
				result = true;
			} catch (IOException e) {
			}
		} else
			result = true;

		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			result = false;
		}

		if (result == false)
			return;

		long filePointer = 0;
		try {
			// Stores the raw PacketData bytes, unlike SaveRequestFile, which stores the serialized
			// packet.
			filePointer = _packet.PacketData.length;
			file.seek(0);
			file.write(_packet.PacketData);
		} catch (IOException e) {
		}

		try {
			file.setLength(filePointer);
			file.close();
		} catch (IOException e) {
		}

	}

}
