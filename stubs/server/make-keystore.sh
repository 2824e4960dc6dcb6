#!/bin/bash
# Remakes standin.p12, the stand-in server's key, naming every host of the hosts file beside it.
cd "$(dirname "$0")"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' hosts | sed 's/,$//')
rm -f standin.p12
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname CN=standin \
  -ext "SAN=$san" -storetype PKCS12 -keystore standin.p12 -storepass standin -keypass standin
