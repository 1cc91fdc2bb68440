/*
 * Static helpers that create files and directories, build a farm's header-image path, read a text
 * file into one string, and copy a stream or string into a file. The image path joins the
 * dradevo.root system property, FarmConstant.HEADER_IMG_URL and the farm id. Most helpers catch
 * IOException and then print it or return false; readFromFile is the only one that propagates it.
 */
package com.privizo.utils.base;

import com.privizo.utils.business.FarmConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {


	/**
	 * 如果指定的文件不存在的话，则创建一个空文件
	 * 
	 * @param fileFullName
	 *            文件全路径
	 * @return File
	 */
	public static File createFileIfNotExit(String fileFullName) {
		File file = new File(fileFullName);
		// If createNewFile fails, for example because a parent directory is missing, the error is
		// only printed and the returned File may not exist on disk.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	/**
	 * 每次调用都会重新创建新文件
	 * @param fileFullName
	 * @return
	 */
	public static File createNewFile(String fileFullName) {
		File file = new File(fileFullName);
		try {
			// An existing file is deleted and recreated, so each successful call leaves an empty
			// file.
			if(!file.exists()){
				file.createNewFile();
			}else {
				file.delete();
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 如果指定路径不存在的话，则创建一个目录
	 * 
	 * @param destPath
	 * @return
	 */
	public static File createPathIfNotExit(String destPath) {
		File file = new File(destPath);
		if (!file.exists()) {
			// mkdir creates only the last path element; if a parent is missing nothing is created,
			// and the File is still returned.
			file.mkdir();
		}
		return file;
	}

	/**
	 * farmId 头像的绝对路径 包括网络路径 相对路径 
	 */
	public static String getHeaderImageAbsolutePathUrl(String farmId,String fileType) {
		// dradevo.root is joined to the relative URL with no separator added. If the property is
		// unset, the text "null" is prepended.
		return new StringBuilder().append(System.getProperty("dradevo.root")).append(
				getHeaderImageUrl(farmId,fileType)).toString();

	}

	public static String getHeaderImageUrl(String farmId,String fileType) {
		// The name is always farmId plus ".jpg", whatever fileType holds; farmId "F1" yields
		// HEADER_IMG_URL followed by "F1.jpg".
		return new StringBuilder().append(FarmConstant.HEADER_IMG_URL)
				.append(farmId)
				.append(".jpg")
				.toString();
	}
	
	/**
	 * 根据farmId得到头像图片的最后修改时间
	 */
	public static Long getImageLastModified(String farmId,String fileType) {
		File f = new File(getHeaderImageAbsolutePathUrl(farmId,fileType));
		Long now = 0l;
		// A missing path or a directory leaves the result at 0; otherwise it is the last-modified
		// time in milliseconds since the epoch.
		if (f.isFile()) {
			now = f.lastModified();
		}
		return now;
	}

	/**
	 * 文件读取
	 * 不加换行符
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String readFromFile(File file) throws IOException {

		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			// readLine strips line terminators and none are put back, so a file holding "a",
			// newline, "b" reads as "ab".
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
		} catch (IOException e) {
			// The exception reaches the caller after the finally block has closed the reader.
			throw e;
		} finally {
			if (reader != null) {
				try {
					// A failure while closing is ignored so it cannot replace the text already
					// read.
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * （创建的文件名与文件所在的路径）来源外部储存空间实现文件的读取
	 * @param file
	 */
	public static String readSDCardMsg(File file){
		// Unlike readFromFile, any exception is printed and the text read before the failure is
		// returned, which may be an empty string.
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
        try {
        	reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
        }
        return sb.toString();
	}

	/**
	 * 通过解析（创建的文件，输入流）实现往外部储存空间（SD卡）中的文件中写入数据
	 * @param file 传入的文件
	 * @param is 需要写的数据
	 */
	public static boolean writeDatesToSDCard(File file,InputStream is) {
        FileOutputStream bos = null;
		boolean isSuccess = true;
		try {
			bos = new FileOutputStream(file);
			int c;
			byte[] responseByte = new byte[4096];
			// The copy loop reads up to 4096 bytes per pass and writes only the c bytes actually
			// read. A 5000-byte stream is written as 4096 bytes and then 904. The input stream is
			// left open for the caller.
			while ((c = is.read(responseByte)) != -1) {
				byte[] temp = new byte[c];
				System.arraycopy(responseByte, 0, temp, 0, temp.length);
				bos.write(temp, 0, temp.length);
			}
		} catch (IOException e) {
		// A read or write error returns false but leaves the partly written file in place.
		isSuccess = false;
		e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	/**
	 * 通过解析（创建的文件，文件的文本）实现往外部储存空间（SD卡）中的文件中写入文本
	 * @param file 传入的文件
	 * @param dates 需要写的文本
	 */
	public static boolean writeDatesToSDCard (File file, String dates){
		boolean isSuccess = true;
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(dates);
			// A tab and a CR-LF line ending follow the text; FileWriter encodes with the platform
			// default charset.
			bw.write("	\r\n");
			bw.flush();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * 第一参数是：创建的文件 第二个参数是：输入流
	 */
	 public static boolean writeStream2File(File fileName,
			 InputStream cmdClient) {                                                    
       boolean success = true;
       FileOutputStream bos = null;                                                                                            
       try {                                                                                             
           int c;                                                                                        
           byte[] responseByte = new byte[4096];                                                         
           bos = new FileOutputStream(fileName);                                                         
           while ((c = cmdClient.read(responseByte)) != -1) {                            
              byte[] temp = new byte[c];                                                                 
              System.arraycopy(responseByte, 0, temp, 0, temp.length);                                   
              bos.write(temp, 0, temp.length);                                                           
           }                                                                                             
       } catch(IOException e) {
    	   // A null bos means the output file could not be opened, so false is returned at once;
    	   // otherwise the copy failed midway and the finally block closes the stream.
    	   if (bos!=null){               
    		   success = false;    		  
    	   }else {
    		   return false;
    	   }
       } finally {                                                                                       
    	   if (bos != null) {                                                                                  
	               try {                                                                                         
	                   bos.close();                                                                              
	               } catch (Exception e) { }                                                                             
	       }                                                                                             
       } 
       return success;
    } 
	/**
	 * 第一参数是：创建的文件 第二个参数是：需要的文本
	 * @param destFile
	 * @param text
	 */
	public static boolean writeString2File(File destFile, String text) {
		boolean success = true;
		BufferedWriter bw = null;
		try {
			// Unlike writeDatesToSDCard, the text is written with no line ending added.
			bw = new BufferedWriter(new FileWriter(destFile));
			bw.write(text);
			bw.flush();
		} catch (IOException e) {
			// On a write error the writer is closed here and again in finally; the second close on
			// an already closed BufferedWriter has no effect.
			if (bw != null) {
				success = false;
			  	try {
			  	  bw.close();
			  	} catch (IOException ex){ }
			}else {
				// Reached when the FileWriter could not be created; finally still runs but finds
				// bw null.
				return false;
			}
		} finally {                                                                                       
			if (bw != null) {                                                                                  
			    try {                                                                                         
			    	bw.close();                                                                              
			    } catch (IOException e) { }                                                                             
			}                                                                                             
	    } 
		return success;
	}
	
}
