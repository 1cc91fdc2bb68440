#!/bin/sh
# Makes sure Debian's aapt and the API 29 framework-res.apk are there (apt-get as root when not).
set -e
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
if [ "$(id -u)" != 0 ]; then
  echo "aapt or android-framework-res missing: run 'apt-get install aapt android-framework-res' as root" >&2
  exit 1
fi
echo "[ensure-aapt] installing aapt android-framework-res" >&2
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq >/dev/null
apt-get install -y -qq aapt android-framework-res >/dev/null
command -v aapt >/dev/null
